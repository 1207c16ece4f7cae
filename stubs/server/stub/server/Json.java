/*
 * Part of the stand-in for the app's server (see StubServer): a small JSON writer and reader, JDK only.
 * Objects are Maps, arrays Lists, numbers Doubles (or any Number when writing).
 */
package stub.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

	static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Map) {
			sb.append('{');
			Iterator it = ((Map) value).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry e = (Map.Entry) it.next();
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				if (it.hasNext()) sb.append(',');
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			List list = (List) value;
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) sb.append(',');
				write(sb, list.get(i));
			}
			sb.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else {
			String s = value.toString();
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
					else sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	/** Parses one JSON value; throws IllegalArgumentException on bad text. */
	static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		p.space();
		if (p.pos != text.length()) throw p.error();
		return v;
	}

	private final String s;
	private int pos;

	private Json(String s) {
		this.s = s;
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + pos);
	}

	private void space() {
		while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
	}

	private char next() {
		space();
		if (pos >= s.length()) throw error();
		return s.charAt(pos);
	}

	private void expect(char c) {
		if (next() != c) throw error();
		pos++;
	}

	private Object value() {
		char c = next();
		if (c == '{') {
			pos++;
			Map map = new LinkedHashMap();
			if (next() == '}') { pos++; return map; }
			while (true) {
				Object key = value();
				if (!(key instanceof String)) throw error();
				expect(':');
				map.put(key, value());
				if (next() == ',') { pos++; continue; }
				expect('}');
				return map;
			}
		}
		if (c == '[') {
			pos++;
			List list = new ArrayList();
			if (next() == ']') { pos++; return list; }
			while (true) {
				list.add(value());
				if (next() == ',') { pos++; continue; }
				expect(']');
				return list;
			}
		}
		if (c == '"') {
			pos++;
			StringBuilder sb = new StringBuilder();
			while (true) {
				if (pos >= s.length()) throw error();
				char ch = s.charAt(pos++);
				if (ch == '"') return sb.toString();
				if (ch != '\\') { sb.append(ch); continue; }
				if (pos >= s.length()) throw error();
				char esc = s.charAt(pos++);
				switch (esc) {
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u':
					if (pos + 4 > s.length()) throw error();
					sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
					pos += 4;
					break;
				default: sb.append(esc);
				}
			}
		}
		for (String word : new String[] { "true", "false", "null" }) {
			if (s.startsWith(word, pos)) {
				pos += word.length();
				return word.equals("null") ? null : Boolean.valueOf(word);
			}
		}
		int start = pos;
		while (pos < s.length() && "+-.eE0123456789".indexOf(s.charAt(pos)) >= 0) pos++;
		try {
			return Double.valueOf(s.substring(start, pos));
		} catch (NumberFormatException e) {
			throw error();
		}
	}
}

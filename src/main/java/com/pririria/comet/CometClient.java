/*
 * Keeps a long-lived push connection to a server over a raw socket and hands each reply to the
 * subclass through onContent. start() launches a worker thread that runs run(). The loop continues
 * while that thread is still the one stored in mThread. Each round it builds and caches an HTTP
 * POST, connects or reuses a keep-alive socket to getHost() on port 8017, writes the request,
 * reads the reply's last line and passes it on. When no network is active the worker closes the
 * socket and waits on this object's monitor for up to 30 seconds. ConnectivityReceiver and
 * DataStateListener, registered in start() and removed in stop(), use the same lock and the socket
 * and posting fields to drop stale sockets and call notifyAll to wake that wait.
 */
package com.pririria.comet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * HxSocketComet提供server的push服務
 */
public abstract class CometClient implements Runnable {

	/**
	 * Set only around the request write in run() and cleared by closeSocket. The listeners read it
	 * from their own callbacks, so it is volatile. If a network change arrives while it is true,
	 * the listeners drop the socket.
	 */
	volatile boolean			posting			= false;

	/**
	 * Comet物件用於執行服務的Thread
	 */
	private Thread				mThread;
	/**
	 * 接收服務通知事件的Listener
	 */

	private CometCallback		mCallback;
	/**
	 * Both listeners hold a reference back to this client. They are registered in start() and
	 * removed in stop(), so each start must be paired with a stop.
	 */
	private BroadcastReceiver	mConnectivityReceiver;
	private PhoneStateListener	mPhoneListener;

	/**
	 * Package-private so the listeners can inspect and close it. run() replaces it under this
	 * object's lock, and it is null after closeSocket.
	 */
	Socket						socket;

	private Context				context;

	/**
	 * Built on the first round and reused by every later round, even across stop and start.
	 * getPath, getHost and getParams therefore shape the request only once per client.
	 */
	private String				requestData;

	/**
	 * Only used to log how long the no-network wait actually lasted.
	 */
	private long				lastWaitTime	= 0;
	private long				RETRY_DELAY		= 2000;

	public CometClient(Context context) {
		this.context = context;
		mConnectivityReceiver = new ConnectivityReceiver(this);
		mPhoneListener = new DataStateListener(this);
	}

	// Returns the last line read before end of stream or a "0" line.
	private static String readLastLine(InputStream inputStream) throws IOException {
		// Reading stops at end of stream or at a "0" line, so on a kept-alive socket this blocks
		// until one of those arrives. A read error goes to the caller, so a broken read hands no
		// line to onContent. An empty stream gives "".
		BufferedReader input = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String read;
		while ((read = input.readLine()) != null)
			if (read.equals("0"))
				break;
			else
				line = read;
		return line;
	}

	/**
	 * The network counts as up only when there is an active network that is both available and
	 * connected. A null active network counts as down.
	 */
	private boolean isNetworkAvailable() {
		boolean available = false;
		final ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if ((networkInfo != null) && (networkInfo.isAvailable()) && (networkInfo.isConnected())) {
			available = true;
		} else {
			Log.d("HxSocketComet", "HxComet:startComet:No Network!");
		}
		return available;
	}

	/**
	 * Uses the same lock as start, stop and the listeners. Closing the socket from another thread
	 * makes a connect, write or read blocked in run() fail with an IOException, and run() handles
	 * that by looping. Each shutdown or close failure is only logged, so the later steps still
	 * run. A null socket makes this a no-op.
	 */
	final synchronized void closeSocket() {
		Log.e("HxSocketComet", "HxComet:closeSocket");
		if (socket != null) {
			if (socket.isInputShutdown() == false) {
				try {
					socket.shutdownInput();
				} catch (IOException e1) {
					Log.e("HxSocketComet", "HxComet:closeSocket:shutdownInput:IOException:" + e1.toString());
				}
			}
			if (socket.isOutputShutdown() == false) {
				try {
					socket.shutdownOutput();
				} catch (IOException e1) {
					Log.e("HxSocketComet", "HxComet:closeSocket:shutdownOutput:IOException:" + e1.toString());
				}
			}
			if (socket.isClosed() == false) {
				try {
					socket.close();
					Log.e("HxSocketComet", "HxComet:closeSocket:closed");
				} catch (IOException e1) {
					Log.e("HxSocketComet", "HxComet:closeSocket:close:IOException:" + e1.toString());
				}
			}
			posting = false;

			socket = null;
		}
	}

	/**
	 * Joins the params as name=value pairs separated by "&", without URL-encoding. For example,
	 * pairs (a,1) and (b,2) give "a=1&b=2". getParams must return a non-null list.
	 */
	private String buildPostBody() {

		StringBuilder body = new StringBuilder();

		List params = getParams();

		Iterator iter = params.iterator();
		while (iter.hasNext()) {
			NameValuePair nameValuePair = (NameValuePair) iter.next();
			body.append(nameValuePair.getName()).append("=").append(nameValuePair.getValue()).append("&");
		}

		if (params.size() > 0) {
			// Removes the separator appended after the last pair. The size check is needed because
			// an empty list appends no "&" and gives "".
			body.deleteCharAt(body.lastIndexOf("&"));
		}
		return body.toString();
	}

	protected abstract String getHost();

	/**
	 * 設定listener。以便於服務執行過程中，進行事件通知。
	 * 
	 * @param callback
	 *            listener
	 */
	public final void setListener(CometCallback callback) {
		mCallback = callback;
	}

	/**
	 * comet服務的content的process method
	 * 
	 * @param content
	 *            data
	 */
	protected abstract void onContent(String content);

	/**
	 * comet服務的path
	 */
	protected abstract String getPath();

	/**
	 * Elements must be NameValuePair, since buildPostBody casts each one.
	 */
	protected abstract List getParams();

	/**
	 * 開始執行comet服務
	 */
	public final synchronized void start() {
		// stop() always clears mThread, so the branch below always runs. Calling start twice
		// replaces the thread and the registrations instead of doubling them.
		stop();
		if (mThread == null) {
			Log.d("HxSocketComet", "HxComet:start");
			mThread = new Thread(this);
			mThread.start();
			isNetworkAvailable();
			// 監聽網路連接
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(mConnectivityReceiver, filter);
			// 監聽2G/3G連接
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(mPhoneListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		}
	}

	/**
	 * 結束comet服務
	 */
	public final void stop() {
		// Undoes start in reverse. Closing the socket breaks blocked I/O, notifyAll ends the
		// no-network wait, and clearing mThread makes the loop condition in run() false.
		synchronized (this) {
			if (mThread != null) {
				final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
				closeSocket();

				context.unregisterReceiver(mConnectivityReceiver);
				synchronized (this) {
					notifyAll();
				}
				// mThread is cleared before the interrupt, so the woken thread sees it is no
				// longer current and leaves the loop.
				final Thread oldThread = mThread;
				mThread = null;
				oldThread.interrupt();
				Log.d("HxSocketComet", "HxComet:stop");
			}
		}
	}

	/**
	 * Comparing the field with the current thread makes a thread left over from an earlier start
	 * exit, even if a new one is already running.
	 */
	public void run() {
		Log.d("HxSocketComet", "HxComet:run");
		while (mThread != null && mThread == Thread.currentThread()) {
			Log.e("HxSocketComet", "HxComet:run:start");
			try {
				// The wait ends early when stop or a listener calls notifyAll. An
				// InterruptedException from the wait is swallowed, and the loop condition decides
				// whether to go on.
				if (isNetworkAvailable() == false) {
					closeSocket();
					Log.d("HxSocketComet", "HxComet:run:wait");
					// sleep的時間
					try {
						synchronized (this) {
							lastWaitTime = System.currentTimeMillis();
							wait(1000 * 30);
						}

					} catch (InterruptedException e) {
					}
					Log.d("HxSocketComet", "HxComet:run:wait time:" + (System.currentTimeMillis() - lastWaitTime) + "ms");

					// Gives a pending interrupt a point to surface as InterruptedException, which
					// is handled by the outer catch.
					Thread.sleep(1);
					continue;
				}
				Log.d("HxSocketComet", "HxComet:runComet");
				long start = System.currentTimeMillis();

				if (requestData == null) {
					StringBuilder header = new StringBuilder();
					// For path "/p" and host "h" the first lines are "POST /p HTTP/1.1" and "Host:
					// h:8017". The length header has no space after its colon.
					header.append("POST ").append(getPath()).append(" HTTP/1.1\r\n").append("Host: ").append(getHost())
							.append(":").append(8017).append("\r\n")
							.append("UserAgent: GeoMe Android Socket\r\n")
							.append("Connection: keep-alive\r\n")
							.append("Content-Type: application/x-www-form-urlencoded\r\n").append("Content-Length:");

					String postBody = buildPostBody();

					// Example: body "a=1&b=2" gives Content-Length:7. The count is in bytes, as
					// the request is written below.
					header.append(postBody.getBytes().length).append("\r\n\r\n").append(postBody).append("\r\n");

					requestData = header.toString();

				}

				try {

					synchronized (this) {
						// The socket is kept between rounds; only a missing, unconnected or closed
						// one is replaced. After stop() this thread opens none.
						if (mThread != Thread.currentThread()) {
							break;
						} else if (socket == null) {
							Log.d("HxSocketComet", "HxComet:runComet:mSocket == null");
							socket = new Socket();
							socket.setKeepAlive(true);

						} else if (socket.isConnected() == false || socket.isClosed()) {
							Log.d("HxSocketComet", "HxComet:runComet:!mSocket.isConnected() || mSocket.isClosed()");
							closeSocket();
							socket = new Socket();
							socket.setKeepAlive(true);

						}
					}
					// Connects outside the lock, so stop() and the listeners are not held up by a
					// slow server; closing the socket ends the connect.
					if (socket.isConnected() == false) {
						socket.connect(new InetSocketAddress(getHost(), 8017));
					}

					Log.d("HxSocketComet", "HxComet:runComet:post");
					// posting brackets only the write, so the listeners treat a network change
					// during a write as grounds to reconnect.
					posting = true;
					OutputStream outputStream = socket.getOutputStream();
					outputStream.write(requestData.getBytes());
					outputStream.flush();
					posting = false;
					Log.d("HxSocketComet", "HxComet:runComet:post down");
					String jsonContent = "";

					jsonContent = readLastLine(socket.getInputStream());

					// Runs on the worker thread outside the lock. It receives "" when the stream
					// ended before any line arrived.
					onContent(jsonContent);
					Log.d("HxSocketComet", "HxComet:runComet:useTime=" + (System.currentTimeMillis() - start));
					Log.d("HxSocketComet", "HxComet:runComet:processContent=" + jsonContent);

				} catch (UnknownHostException e) {
					// Every failure drops the socket so the next round connects again. The next
					// round starts after only the 1 ms sleep.
					closeSocket();
					Log.e("HxSocketComet", "HxComet:runComet:UnknownHostException=" + e.toString());
				} catch (IOException e) {
					closeSocket();
					Log.e("HxSocketComet", "HxComet:runComet:IOException=" + e.toString());
				} catch (Exception e) {
					closeSocket();
					Log.e("HxSocketComet", "HxComet:runComet:Exception=" + e.toString());
				} finally {
					Log.d("HxSocketComet", "HxComet:runComet:down");
				}

				Thread.sleep(1);
			} catch (InterruptedException e) {
				// The socket is closed. If stop() cleared mThread, the loop condition then ends
				// the thread.
				closeSocket();
				Log.e("HxSocketComet", "HxComet:run:Interrupted");
			}
		}
	}

}

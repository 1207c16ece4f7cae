package com.pririria.comet;

/**
 * 接收與comet服務中httppost連接時間的Listener。
 * 
 */
public interface CometCallback {

}

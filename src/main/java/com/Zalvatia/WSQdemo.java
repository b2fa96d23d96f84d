/*
 * Loads the native WSQ_library_android library at class load and declares its WSQ_encode_stream
 * entry point.
 */
package com.Zalvatia;

public class WSQdemo {
	static { 
		System.loadLibrary("WSQ_library_android"); 
	}
	public static native byte[] WSQ_encode_stream(byte[] rawInput, int width, int height, double bitRate,int deviceCode,String dataString);
}

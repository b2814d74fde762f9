package com.privalor.basket.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Util {
	/** A direct, native-order buffer of count floats. */
	public static ByteBuffer newByteBuffer(int count) {
		return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder());
	}
}

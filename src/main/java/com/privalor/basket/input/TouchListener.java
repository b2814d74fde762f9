package com.privalor.basket.input;

/** Receives a captured pointer's events, in coordinates less the capture origin. */
public interface TouchListener {
	void onPress(int pointer, float x, float y);

	void onDrag(int pointer, float x, float y);

	void onRelease(int pointer, float x, float y);
}

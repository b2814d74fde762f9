/*
 * The callback through which a Button reports its integer command.
 */
package com.norvero.pool;

public interface CommandListener {
	void onCommand(int command);
}

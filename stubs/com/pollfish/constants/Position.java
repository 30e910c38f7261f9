// Stand-in for Pollfish's survey SDK (not served by any registry here): see README.md
package com.pollfish.constants;

public enum Position
{
	BOTTOM_LEFT
}

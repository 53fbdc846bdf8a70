// Stand-in for the Baidu location SDK's listener interface (obfuscated name "s"): receives the
// fixes of LocationClient.
package com.baidu.location;

public interface s {
	void a(t location);
}

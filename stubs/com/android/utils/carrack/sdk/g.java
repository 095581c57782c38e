// Stand-in for the carrack SDK's icon-assist hook (no members are called).
package com.android.utils.carrack.sdk;

public interface g {
}

// Stand-in for the bbase SDK's polling hook (no members are called).
package com.daltedex.business.daemon;

public interface IBBasePolling {
}

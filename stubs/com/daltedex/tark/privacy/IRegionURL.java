// Stand-in for the tark SDK's region-dependent URL (no members are called).
package com.daltedex.tark.privacy;

public interface IRegionURL {
}

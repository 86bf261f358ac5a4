/* Stand-in for the Tnk reward-offerwall SDK's TnkStyle (that SDK is not served). */
package com.tnkfactory.ad;

public class TnkStyle {
	public static class AdWall {
		public static class Section {
			public static int backgroundColor = 0xFFFFFF;
		}
	}
}

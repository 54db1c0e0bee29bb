// Stand-in for Umeng push's k: only the checked exception e that addAlias/removeAlias declare.
package com.umeng.message.proguard;

public class k {
	public static class e extends Exception {
		private static final long serialVersionUID = 1L;

		public e(String message) {
			super(message);
		}
	}
}

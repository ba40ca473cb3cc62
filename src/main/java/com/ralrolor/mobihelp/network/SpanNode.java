/*
 * Base of a linked chain of text spans: each node registers itself as its parent's child when
 * built, and apply rewrites its own stretch of a SpannableStringBuilder starting at its offset.
 */
package com.ralrolor.mobihelp.network;

import android.text.SpannableStringBuilder;

import java.util.Map;

abstract class SpanNode {
	 private final SpanNode parent;
	 SpanNode child;

	 protected SpanNode(SpanNode parent) {
	   this.parent = parent;
	   if (parent != null) {
	     parent.child = this;
	   }
	 }

	 abstract int getLength();

	 abstract void apply(SpannableStringBuilder spannableStringBuilder, Map<String, CharSequence> spanDetails);

	 // Position of this node: the end of the preceding node
	 final int getOffset() {
	   // Sums the lengths of all earlier nodes, e.g. earlier nodes of lengths 3 and 1 put this one
	   // at 4; a KeySpan gets its length only in apply, so it must be applied before later offsets
	   // are read.
	   return parent == null ? 0 : parent.getOffset() + parent.getLength();
	 }
}

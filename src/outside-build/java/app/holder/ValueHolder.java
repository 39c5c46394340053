/*
 * Keeps one DefaultValueHolder, exposed through a delegate field typed as its base class.
 */
package app.holder;

import binding.CaptureInfoSerializer;

public final class ValueHolder {

	public final CaptureInfoSerializer delegate;

	public ValueHolder(DefaultValueHolder valueHolder) {
		this.delegate = valueHolder;
	}
}

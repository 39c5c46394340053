/*
 * A CaptureInfoSerializer built over a StreamFactory that is constructed with null.
 */
package app.holder;

import binding.CaptureInfoSerializer;

import stream.StreamFactory;

public final class DefaultValueHolder extends CaptureInfoSerializer {
	public DefaultValueHolder() {
		super(new StreamFactory(null));
	}
}

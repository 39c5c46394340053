/*
 * Builds one span per call, with the span's kind chosen by the integer fixed at construction. Most
 * spans take the theme from the Configuration, and some also read the heading level, link target,
 * list data or image data from the props. Kinds 0 to 8 each map to a single span type, and any
 * other value falls through to the image case.
 */
package app.factory;

import androidx.lifecycle.E_2;

import core.CoreProps;
import core.ListItemType;

import image.AsyncImage;
import image.DrawableSpan;
import image.ImageLoader;
import image.ImageSize;

import render.Configuration;
import render.SpanProvider;

import spans.BulletSpan;
import spans.CodeSpan;
import spans.DividerSpan;
import spans.EmphasisSpan;
import spans.HeadingSpan;
import spans.LinkSpan;
import spans.NumberedItemSpan;
import spans.QuoteSpan;

import java.util.Map;

public final class ElementFactory implements SpanProvider {

	public final int kind;

	public ElementFactory(int kind) {
		this.kind = kind;
	}

	@Override
	public Object create(Configuration extras, E_2 props) {
		switch (kind) {
			case 0:
				return new CodeSpan(extras.theme, 0);
			case 1:
				return new QuoteSpan(extras.theme);
			case 2:
				return new DividerSpan(extras.theme);
			case 3:
				return new EmphasisSpan(0);
			case 4:
				return new HeadingSpan(extras.theme, (Integer) CoreProps.HEADING_LEVEL.get(props));
			case 5:
				return new LinkSpan(extras.theme, (String) CoreProps.LINK_DESTINATION.get(props), extras.linkResolver);
			case 6:
				// A list item that is not a bullet is treated as ordered, so its marker is the
				// number, a dot and a non-breaking space; for example, 3 gives "3." followed by
				// that space.
				if (ListItemType.BULLET == CoreProps.LIST_ITEM_TYPE.get(props)) {
					return new BulletSpan(extras.theme, (Integer) CoreProps.BULLET_LEVEL.get(props));
				} else {
					return new NumberedItemSpan(extras.theme, String.valueOf(CoreProps.ORDERED_NUMBER.get(props)) + ".\u00a0");
				}
			case 7:
				return new EmphasisSpan(1);
			case 8:
				return new CodeSpan(extras.theme, 1);
			default: {
				String destination = (String) ImageLoader.DESTINATION.get(props);
				// The image size and the link flag are read straight from the props map, so a size
				// that is absent there is passed on as null.
				Map values = props.a;
				AsyncImage image = new AsyncImage(destination, extras.imageLoader, extras.sizeResolver, (ImageSize) values.get(ImageLoader.IMAGE_SIZE));
				// a missing flag counts as false
				Object isLink = values.get(ImageLoader.REPLACEMENT_IS_LINK);
				return new DrawableSpan(extras.theme, image, (Boolean) (isLink != null ? isLink : Boolean.FALSE));
			}
		}
	}
}

package com.belnonex.mobile_phone.fmail.middle.core.view;

/**
 * The decoration palette's effects on the body's selection: first blink, second ticker, third
 * swing. Set puts the effect on, and remove takes it off.
 */
public class PaletteSettings {

	private final EditComponents components;

	PaletteSettings(final EditComponents components) {
		this.components = components;
	}

	public void setFirstEnabled(final boolean enabled) {
		setEffect(0, enabled);
	}

	public void setSecondEnabled(final boolean enabled) {
		setEffect(1, enabled);
	}

	public void setThirdEnabled(final boolean enabled) {
		setEffect(2, enabled);
	}

	private void setEffect(final int effect, final boolean enabled) {
		final BodyEdit bodyEdit = components.getBodyEdit();
		if (bodyEdit != null) {
			bodyEdit.setEffect(effect, enabled);
		}
	}
}

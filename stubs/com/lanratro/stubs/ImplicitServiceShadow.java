/*
 * Robolectric shadow (stubs/, not part of the app) of the platform's ContextImpl for the start and
 * the tests: Robolectric refuses an implicit service intent in bindService whatever the target
 * SDK, the platform only for apps targeting SDK 21 or later. The app targets below 21, so the
 * licence check's bind by action is let through, as on a phone.
 */
package com.lanratro.stubs;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ImplicitServiceShadow extends ShadowContextImpl {

	@Implementation
	@Override
	protected void validateServiceIntent(Intent service) {
	}
}

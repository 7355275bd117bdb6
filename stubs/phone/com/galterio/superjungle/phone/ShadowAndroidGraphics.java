// Stand-in for the phone's GPU check (not the project's code): Robolectric cannot load EGL, so
// the OpenGL ES 2.0 check that AndroidGraphics asks of it always passes.
package com.galterio.superjungle.phone;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}

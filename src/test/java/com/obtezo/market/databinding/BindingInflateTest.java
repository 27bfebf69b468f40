package com.obtezo.market.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's resource pipeline: aapt's R ids, the resource apk Robolectric loads, and a binding class over them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingInflateTest {
    @Test
    public void bindingInflatesItsLayoutAndFindsItsViews() {
        Application app = RuntimeEnvironment.getApplication();
        ItemAppDetailIntroduceBinding binding = ItemAppDetailIntroduceBinding.inflate(LayoutInflater.from(app));
        assertNotNull(binding.getRoot());
        assertSame(binding.getRoot(), binding.llAppIntroduce.getParent());
    }
}

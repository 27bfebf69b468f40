// Stand-in for MagicIndicator's IPagerIndicator (not on Maven Central): told where the titles are and which is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /**
     * The library passes PositionData records here, not the title views themselves.
     */
    void onPositionDataProvide(List<View> titleViews);

    void onPageSelected(int position);
}

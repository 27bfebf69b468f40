/*
 * Serves wheel rows from a list that may be null. A null list counts as empty, and any index
 * outside 0 to size minus 1 returns an empty string instead of throwing.
 */
package wheel;

import com.widget.time.WheelAdapter;

import java.util.List;

/** A WheelView adapter over a list of strings. */
public class StringWheelAdapter implements WheelAdapter {
    private final List<String> items;

    public StringWheelAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < getItemsCount() ? items.get(index) : "";
    }
}

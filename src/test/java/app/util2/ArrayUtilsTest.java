package app.util2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArrayUtilsTest {
    @Test
    public void findsValuesAndItems() {
        assertTrue(ArrayUtils.contains(new int[]{4, 7}, 7));
        assertFalse(ArrayUtils.contains(null, 7));
        assertTrue(ArrayUtils.containsItem(new String[]{"a", null, "b"}, "b"));
        assertFalse(ArrayUtils.containsItem(new String[]{"a"}, "c"));
    }
}

package app.util3;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class RetryHelperTest {
    @Test
    public void retriesWithTheNextInputUntilTheCheckStopsOrTheCountRunsOut() {
        List<Integer> inputs = new ArrayList<>();
        String result = RetryHelper.<Integer, String, RuntimeException>retry(3, 1, input -> {
            inputs.add(input);
            return "try " + input;
        }, (input, res) -> input + 1);
        assertEquals("try 3", result);
        assertEquals(List.of(1, 2, 3), inputs);

        inputs.clear();
        result = RetryHelper.<Integer, String, RuntimeException>retry(5, 7, input -> {
            inputs.add(input);
            return "done";
        }, (input, res) -> null);
        assertEquals("done", result);
        assertEquals(List.of(7), inputs);
    }
}

/*
 * A mutable record with public fields; customParams starts as an empty map rather than null.
 */
package config;

import java.util.HashMap;
import java.util.Map;

/** An ad zone: its code, its format type, its custom parameters and the rotation it is served in. */
public class AdzConfigInfo {
    public String adzCode;
    public int adzType;
    public Map<String, String> customParams = new HashMap<>();
    public String setId;
    public String flowGroupId;
    public String rotaId;
}

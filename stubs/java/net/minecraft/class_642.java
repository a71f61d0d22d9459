// Stand-in for Minecraft's ServerInfo.
package net.minecraft;

public class class_642 {
    public String field_3752;
    /** address */
    public String field_3761;

    public class_642(String name, String address) { field_3752 = name; field_3761 = address; }
}

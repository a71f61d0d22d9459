// Stand-in for Minecraft's BufferBuilderStorage.
package net.minecraft;

public class class_4599 {
    /**
     * Only the entity provider exists in this stub.
     */
    private final class_4597.class_4598 entities = new class_4597.class_4598();

    /** getEntityVertexConsumers */
    public class_4597.class_4598 method_23000() { return entities; }
}

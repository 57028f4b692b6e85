/*
 * Singly linked node that carries one value and a reference to the next node.
 */
package work;

/**
 * A node in a chain of values; kind and flag tell which call site made it.
 */
public class ValueNode {
    public ValueNode next;
    public Object value;

    public ValueNode(int kind, boolean flag) {
    }
}

package app.bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A linked map that groups multiple values together by key.
 */
public class GroupedLinkedMap
{
  /**
   * head is a sentinel in a circular list. head.next is the entry most recently passed to get and
   * head.prev is the tail. A fresh map has head linked to itself.
   */
  private final Map keyToNode = new HashMap();
  private final Node head = new Node();

  /**
   * A new node links to itself, so the first unlink leaves the list unchanged.
   */
  private void addToTail(Node node) {
    unlink(node);
    node.prev = head.prev;
    node.next = head;
    linkAdjacent(node);
  }

  /**
   * node.prev and node.next must be set before this is called.
   */
  private static void linkAdjacent(Node node)
  {
    node.next.prev = node;
    node.prev.next = node;
  }

  private static void unlink(Node node)
  {
    node.prev.next = node.next;
    node.next.prev = node.prev;
  }

  private void moveToHead(Node node)
  {
    unlink(node);
    node.prev = head;
    node.next = head.next;
    linkAdjacent(node);
  }

  /**
   * Removes and returns a value from the entry nearest the tail that has one, dropping and
   * releasing the keys of empty entries on the way; returns null if no entry has a value.
   */
  public Object evictEldest()
  {
    // Node does not override equals, so this is an identity check against the sentinel. The walk
    // runs from tail to head. unlink leaves node.prev in place, so stepping on after removal still
    // works.
    for (Node node = head.prev; !node.equals(head); node = node.prev) {
      Object value = node.pollValue();
      if (value != null) return value;

      unlink(node);
      keyToNode.remove(node.key);
      ((Releasable)node.key).release();
    }

    return null;
  }

  /**
   * Moves the entry for the given key to the head of the list, creating it if missing, then
   * removes and returns one of its values, or null if it has none.
   */
  public Object get(Releasable key)
  {
    Node node = (Node)keyToNode.get(key);
    if (node == null) {
      node = new Node(key);
      keyToNode.put(key, node);
    }
    else { key.release(); }

    moveToHead(node);
    return node.pollValue();
  }

  /**
   * Adds the value to the entry for the key, creating the entry at the tail of the list if missing.
   *
   * @param key of entry
   */
  public void put(Releasable key, Object value)
  {
    Node node = (Node)keyToNode.get(key);
    if (node == null) {
      node = new Node(key);
      addToTail(node);
      keyToNode.put(key, node);
    }
    else { key.release(); }

    node.addValue(value);
  }

  /**
   * Lists each key with the count of its values, from head to tail.
   *
   * @return String of key:count elements.
   */
  @Override
  public String toString()
  {
    StringBuilder sb   = new StringBuilder("GroupedLinkedMap( ");
    boolean       hasKeys = false;

    for (Node node = head.next; !node.equals(head); node = node.next)
    {
      hasKeys = true;
      sb.append('{').append(node.key).append(':').append(node.valueCount())
      .append("}, ");
    }

    if (hasKeys)
      {
      // Removes the trailing ", ". Two entries print as "GroupedLinkedMap( {a:2}, {b:1} )".
      sb.delete(sb.length() - 2, sb.length());
    }

    return sb.append(" )").toString();
  }

  /**
   * A list entry holding the values stored for one key.
   */
  private static class Node
  {
    private final Object key;
    Node next;
    Node prev;

    private List values;

    /**
     * The sentinel has a null key and is never unlinked or released.
     */
    public Node() {
      this(null);
    }

    public Node(Object key) {
      // Self-linking lets unlink run safely on a node that is not yet in a list.
      next = prev = this;
      this.key = key;
    }

    public Object pollValue()
    {
      int valueCount = valueCount();
      // Takes the last value added first; removing from the end avoids shifting the list.
      return valueCount > 0 ? values.remove(valueCount - 1) : null;
    }

    public int valueCount() {
      return values != null ? values.size() : 0;
    }

    public void addValue(Object value)
    {
      // The list is created on first add, so empty entries cost no list.
      if (values == null) {
        values = new ArrayList();
      }

      values.add(value);
    }
  }
}

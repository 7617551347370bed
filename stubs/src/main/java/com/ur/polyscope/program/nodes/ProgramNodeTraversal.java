// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.polyscope.program.nodes;

import java.util.Enumeration;
import java.util.Set;

import javax.swing.tree.TreeNode;

public interface ProgramNodeTraversal {

    Enumeration<?> breadthFirstEnumeration();

    int getChildCount();

    TreeNode getChildAt(int index);

    <T> Set<T> getThisOrPreviousPositionNodes(Class<T> type);

    <T> Set<T> getNextPositionNodes(Class<T> type);

    <T> Set<T> getPreviousPositionNodes(Class<T> type);
}

/*
 * Feature whose transform is derived from a fixed number of child features. Inserting a child
 * registers this node as that child's change listener. Any later child change then re-runs
 * recalculateTransform, which first recalculates every child and then calls the subclass hook.
 * Subclasses must supply the desired child count, the too-close check and the subclass
 * recalculation. The defaults only log an error, so without overrides the node accepts no children
 * and reports itself undefined. The node counts as undefined when its child count is wrong, its
 * points are too close, or any child is undefined.
 */
package com.ur.polyscope.visualizer.geomfeature;

import com.ur.util.logging.Log;

import javax.swing.tree.MutableTreeNode;

public abstract class GeomBranchNode extends JoggableGeomFeature
                                     implements GeomFeatureChangedListener {

    @Override
    public boolean isUndefined() {
        // The default hooks (0 desired children, points too close) make an un-overridden node
        // undefined in every case.
        if((getChildCount() != getDesiredChildCount()) || arePointsTooClose()){
            return true;
        } else {
            try {
                if (children != null) {
                    for (Object eachChild : children) {
                        if (eachChild instanceof GeomFeature) {
                            GeomFeature child = (GeomFeature) eachChild;
                            // Each child recalculates before its own check so the answer reflects
                            // current positions. The first undefined child ends the loop.
                            child.recalculateTransform();
                            if(child.isUndefined()) {
                                return true;
                            }
                        } else {
                            // A non-feature child, or any exception in the loop, yields undefined
                            // rather than propagating.
                            Log.error("GeomBranchNode.isUndefined(): Something that was not a GeomFeature was in the children array: " + eachChild, new Exception());
                            return true;
                        }
                    }
                }
            } catch (Exception e){
                Log.error("GeomBranchNode.isUndefined() Error: Failed due to Exception: ", e);
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean hasHiddenSubFeatureChildren() {
        // Answers true as soon as one viewable child is flagged hidden; children that are not
        // viewable are skipped.
        if (children != null) {
            for (Object eachChild : children) {
                if (eachChild instanceof ViewableGeomFeature) {
                    if (((ViewableGeomFeature) eachChild).isHiddenSubFeature()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void insert(MutableTreeNode newChild, int childIndex){
        // Non-feature nodes are dropped silently. Once the node is full, further children are
        // logged and dropped. Example: with 2 desired and 2 present, a third insert does nothing.
        if(newChild instanceof GeomFeature){
            if(getChildCount() < getDesiredChildCount()) {
                super.insert(newChild, childIndex);
                GeomFeature childToSubscribeTo = (GeomFeature)newChild;
                // Subscribing makes the child publish to this node at once, so via
                // transformHasChanged the node recalculates right after each insert.
                childToSubscribeTo.addGeomFeatureChangedListener(this);
            } else {
                Log.error("GeomBranchNode.insert(): Trying to insert a node but no more than "+getDesiredChildCount()+" children allowed in class "+getClass());
            }
        }
    }

    /**
     * From interface: GeomFeatureChangedListener
     * Another feature has had it's origin changed, now we need to call to
     * recalculate children etc
     */
    @Override
    public void transformHasChanged(GeomFeature whoChanged) {
        // Any child change re-runs the whole recalculation, children first.
        recalculateTransform();
    }

    /**
     * Default hook logs an error and answers true, so a subclass that does not override it is
     * always undefined.
     */
    public boolean arePointsTooClose() {
        Log.error("GeomBranchNode.arePointsTooClose() Error: Implement this method in subclass: "+getClass());
        return true;
    }

    /**
     * Default of 0 makes insert reject every child.
     */
    protected int getDesiredChildCount() {
        Log.error("GeomBranchNode.getDesiredChildCount() Error: Implement this method in subclass: "+getClass());
        return 0;
    }

    protected void recalculateTransformSubClass() {
        Log.error("GeomBranchNode.recalculateTransformSubClass() Error: Implement this method in subclass: "+getClass());
    }

    @Override
    public void recalculateTransform() {
        // Children are recalculated before the subclass step so it reads their current transforms.
        // A failure in the loop is logged, and the subclass step still runs.
        try {
            if (children != null) {
                for (Object eachChild : children) {
                    if (eachChild instanceof GeomFeature) {
                        GeomFeature child = (GeomFeature) eachChild;
                        child.recalculateTransform();
                    } else {
                        Log.error("Something that was not a GeomFeature was in the children array: " + eachChild);
                    }
                }
            }
        } catch (Exception e){
            Log.error("Failed due to Exception: ", e);
        }

    recalculateTransformSubClass();
    }
}

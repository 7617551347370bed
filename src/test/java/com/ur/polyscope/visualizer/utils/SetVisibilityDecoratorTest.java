/*
 * Checks SetVisibilityDecorator: its node is a group that starts empty, holds one child group
 * wrapping the shape while visible, even after repeated shows, is empty again once hidden, and
 * leaves its parent on detach; the second test repeats show and hide in a live scene.
 */
package com.ur.polyscope.visualizer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.Locale;
import javax.media.j3d.Shape3D;
import javax.media.j3d.VirtualUniverse;

import org.junit.Test;

public class SetVisibilityDecoratorTest {

    @Test
    public void startsHiddenAndAttachesOrDetachesItsSubtree() {
        Shape3D shape = new Shape3D();
        SetVisibilityDecorator decorator = new SetVisibilityDecorator(shape);
        Group outer = (Group) decorator.getJ3DNode();
        assertEquals(0, outer.numChildren());

        decorator.setVisible(true);
        // The second call must not add a second copy of the subtree, as the count of one below
        // checks.
        decorator.setVisible(true);
        assertEquals(1, outer.numChildren());
        // The shape sits one level down, inside the child group that showing attaches.
        assertEquals(shape, ((Group) outer.getChild(0)).getChild(0));

        decorator.setVisible(false);
        assertEquals(0, outer.numChildren());

        BranchGroup parent = new BranchGroup();
        parent.addChild(outer);
        decorator.detach();
        assertEquals(0, parent.numChildren());
    }

    @Test
    public void showsAndHidesItsSubtreeInALiveScene() {
        SetVisibilityDecorator decorator = new SetVisibilityDecorator(new Shape3D());
        BranchGroup scene = new BranchGroup();
        scene.addChild(decorator.getJ3DNode());
        // Adding the branch to a Locale makes it live; Java 3D then throws on child changes that
        // lack the needed capability bits.
        new Locale(new VirtualUniverse()).addBranchGraph(scene);
        assertTrue(scene.isLive());

        decorator.setVisible(true);
        assertEquals(1, ((Group) decorator.getJ3DNode()).numChildren());
        decorator.setVisible(false);
        assertEquals(0, ((Group) decorator.getJ3DNode()).numChildren());
    }
}

package com.ur.polyscope.visualizer.utils;

import static org.junit.Assert.assertEquals;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.Shape3D;

import org.junit.Test;

public class SetVisibilityDecoratorTest {

    @Test
    public void startsHiddenAndAttachesOrDetachesItsSubtree() {
        Shape3D shape = new Shape3D();
        SetVisibilityDecorator decorator = new SetVisibilityDecorator(shape);
        Group outer = (Group) decorator.getJ3DNode();
        assertEquals(0, outer.numChildren());

        decorator.setVisible(true);
        decorator.setVisible(true);
        assertEquals(1, outer.numChildren());
        assertEquals(shape, ((Group) outer.getChild(0)).getChild(0));

        decorator.setVisible(false);
        assertEquals(0, outer.numChildren());

        BranchGroup parent = new BranchGroup();
        parent.addChild(outer);
        decorator.detach();
        assertEquals(0, parent.numChildren());
    }
}

/*
 * Tests behaviour shared by GeomFeature through StandInCameraView: renaming, transform storage and
 * change publishing, converting poses between frames, and the variable, axes and first-level
 * flags. Before each test, global listeners on EventNotificationService write into the notices
 * list, and after each test they are unregistered so no listener carries over to the next. The
 * static helpers transform and feature build features placed along x. The branch, joggable and
 * program visualization tests use them too.
 */
package com.ur.polyscope.visualizer.geomfeature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.polyscope.valueobjects.value.ToolPosition;
import com.ur.util.event.EventNotificationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.media.j3d.Transform3D;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.vecmath.Vector3d;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import host.StandInCameraView;
import host.StandInFeatureTree;

public class GeomFeatureTest {

    private final List<String> notices = new ArrayList<String>();

    @Before
    public void listen() {
        // An installation-modified event is recorded as modified. A feature change is recorded as
        // changed plus the feature's text, and a type change as typeChanged plus the feature.
        // Added and removed events are not recorded.
        EventNotificationService.register(this, InstallationStateListener.class, () -> notices.add("modified"));
        EventNotificationService.register(this, GeomFeatureChangedListener.class, feature -> notices.add("changed " + feature));
        EventNotificationService.register(this, GeomFeatureObserver.class, new GeomFeatureObserver() {
            @Override
            public void typeChanged(GeomFeature geomFeature) {
                notices.add("typeChanged " + geomFeature);
            }

            @Override
            public void added(Iterable<GeomFeature> featuresToAdd) {
            }

            @Override
            public void removed(Iterable<GeomFeature> featuresToRemove) {
            }
        });
    }

    @After
    public void stopListening() {
        EventNotificationService.unregister(this, InstallationStateListener.class);
        EventNotificationService.unregister(this, GeomFeatureChangedListener.class);
        EventNotificationService.unregister(this, GeomFeatureObserver.class);
    }

    /**
     * rotZ sets the whole matrix and clears any translation, so the translation has to be set
     * after it for both to remain.
     */
    static Transform3D transform(double angleAboutZ, double x, double y, double z) {
        Transform3D transform = new Transform3D();
        transform.rotZ(angleAboutZ);
        transform.setTranslation(new Vector3d(x, y, z));
        return transform;
    }

    /**
     * The feature gets its name and sits at (x, 0, 0) with no rotation.
     */
    static StandInCameraView feature(String name, double x) {
        StandInCameraView feature = new StandInCameraView();
        feature.name = name;
        feature.setNewTransform(transform(0.0, x, 0.0, 0.0));
        return feature;
    }

    @Test
    public void renamingMarksTheInstallationModifiedAndRefreshesTheSetupTreeButBlankNamesAreIgnored() {
        StandInCameraView feature = feature("Base", 0.0);
        final StandInFeatureTree tree = new StandInFeatureTree(feature);
        // The provider ties the feature to its tree, so a rename can raise treeNodesChanged on
        // that tree's setup model.
        feature.setSetupTreeContainerProvider(() -> tree);
        final List<Object> refreshed = new ArrayList<Object>();
        tree.getSetupTreeModel().addTreeModelListener(new TreeModelListener() {
            @Override
            public void treeNodesChanged(TreeModelEvent e) {
                refreshed.add(e.getChildren()[0]);
            }

            @Override
            public void treeNodesInserted(TreeModelEvent e) {
            }

            @Override
            public void treeNodesRemoved(TreeModelEvent e) {
            }

            @Override
            public void treeStructureChanged(TreeModelEvent e) {
            }
        });

        // Only the first rename takes effect. Blank and null names are ignored, which leaves
        // Table, one node-changed event naming the feature and one modified notice.
        feature.setName("Table");
        feature.setName("  ");
        feature.setName(null);
        assertEquals("Table", feature.getName());
        assertEquals("Table", feature.toString());
        assertEquals(1, refreshed.size());
        assertSame(feature, refreshed.get(0));
        assertEquals(1, notices.size());
        assertEquals("modified", notices.get(0));
    }

    @Test
    public void transformsAreCopiedAndChangesReachLocalAndGlobalListeners() {
        StandInCameraView feature = feature("Plane", 0.0);
        // The given transform is changed, and so is the one getTransform returns, yet the test
        // expects the position to stay 1, 2, 3.
        Transform3D given = transform(0.0, 1.0, 2.0, 3.0);
        feature.setNewTransform(given);
        given.setTranslation(new Vector3d());
        feature.getTransform().setTranslation(new Vector3d());
        assertEquals(new Vector3d(1.0, 2.0, 3.0), feature.getTransformPosition());
        // The script form is p[x, y, z, rx, ry, rz]. getSpatialPose carries the same six values.
        assertEquals("p[1.0, 2.0, 3.0, 0.0, 0.0, 0.0]", feature.getScriptCode());
        ToolPosition spatialPose = feature.getSpatialPose();
        assertArrayEquals(new double[] { 1.0, 2.0, 3.0, 0.0, 0.0, 0.0 },
                new double[] { spatialPose.x, spatialPose.y, spatialPose.z, spatialPose.rx, spatialPose.ry, spatialPose.rz }, 0.0);

        final List<GeomFeature> heard = new ArrayList<GeomFeature>();
        // Registering the listener calls it right away, so it has one entry before any publish.
        feature.addGeomFeatureChangedListener(heard::add);
        assertEquals(1, heard.size());
        // One publish reaches the local listener and also sends the global changed notice naming
        // Plane.
        feature.publishTransformChanges();
        assertEquals(2, heard.size());
        assertEquals("changed Plane", notices.get(0));
        // With changes ignored, the local listener still hears the publish, but no global notice
        // goes out, so notices stays at one.
        feature.setIgnoreChanges(true);
        feature.publishTransformChanges();
        assertEquals(3, heard.size());
        assertEquals(1, notices.size());
    }

    @Test
    public void posesAreTurnedBetweenTheFeatureFrameAndTheBaseFrame() {
        StandInCameraView feature = feature("Turned", 0.0);
        // The feature is at x 1, turned a quarter turn about z. A point 0.1 along the feature's x
        // therefore lands at (1, 0.1, 0) in the base with rz pi/2. Converting back gives the
        // starting pose.
        feature.setNewTransform(transform(Math.PI / 2, 1.0, 0.0, 0.0));
        Pose6d inFeature = new Pose6d(new Vector3d(0.1, 0.0, 0.0), new Vector3d());

        Pose6d inBase = feature.transformPoseInFeatureFrameToPoseInBaseFrame(inFeature);
        assertArrayEquals(new double[] { 1.0, 0.1, 0.0, 0.0, 0.0, Math.PI / 2 }, inBase.toArray(), 1e-9);
        assertArrayEquals(inFeature.toArray(), feature.calculateToolPoseInFeatureCoordinates(inBase).toArray(), 1e-9);
    }

    @Test
    public void theVariableFlagSpreadsToSameNamedEqualFeaturesWithOneTypeChangedNotice() {
        // first and twin share both name and placement, moved shares only the name, and other
        // shares only the placement, so only twin takes the flag from first.
        StandInCameraView first = feature("A", 0.0);
        StandInCameraView twin = feature("A", 0.0);
        StandInCameraView moved = feature("A", 1.0);
        StandInCameraView other = feature("B", 0.0);
        final StandInFeatureTree tree = new StandInFeatureTree(first);
        tree.add(twin);
        tree.add(moved);
        tree.add(other);
        first.setSetupTreeContainerProvider(() -> tree);

        // Setting the flag gives two modified notices and one typeChanged naming A. Setting the
        // same value again adds no notice.
        first.setIsVariable(true, true);
        assertTrue(first.isVariable());
        assertTrue(twin.isVariable());
        assertFalse(moved.isVariable());
        assertFalse(other.isVariable());
        assertEquals(Arrays.asList("modified", "modified", "typeChanged A"), notices);

        first.setIsVariable(true, true);
        assertEquals(3, notices.size());
    }

    @Test
    public void theAxesFlagNotifiesOnlyARealChangeWhileChangesAreHeard() {
        StandInCameraView feature = feature("Axes", 0.0);
        // The second true is no change, and false is set while changes are ignored. The flag still
        // ends false, but only the first call sends a notice.
        feature.setShowAxes(true);
        feature.setShowAxes(true);
        feature.setIgnoreChanges(true);
        feature.setShowAxes(false);
        assertFalse(feature.getShowAxes());
        assertEquals(1, notices.size());
    }

    @Test
    public void onlyADirectChildOfTheFeatureContainerIsAFirstLevelFeature() {
        StandInCameraView top = feature("Top", 0.0);
        StandInCameraView inner = feature("Inner", 0.0);
        // Building the tree makes top its direct child. inner hangs under top, and a feature
        // outside any tree is not first level either.
        new StandInFeatureTree(top);
        top.add(inner);
        assertTrue(top.isFirstLevelFeature());
        assertFalse(inner.isFirstLevelFeature());
        assertFalse(feature("Loose", 0.0).isFirstLevelFeature());
    }
}

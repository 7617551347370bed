/*
 * Tests JoggableGeomFeature: the speed jog script, the joggable flag's notices, and sameAs against
 * features, waypoints and variables. Waypoint and NamedVariable are minimal named entities that
 * always give the name A. Waypoint says it is the same as anything and hands out the variable it
 * was built with. NamedVariable answers sameAs with the flag passed to its constructor.
 */
package com.ur.polyscope.visualizer.geomfeature;

import static com.ur.polyscope.visualizer.geomfeature.GeomFeatureTest.feature;
import static com.ur.polyscope.visualizer.geomfeature.GeomFeatureTest.transform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.lang.naming.NamedEntity;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.polyscope.program.nodes.waypoint.VariableWaypointNode;
import com.ur.polyscope.program.variables.Variable;
import com.ur.polyscope.robot.configuration.tool.ToolConfigurationSettings;
import com.ur.util.event.EventNotificationService;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Vector3d;

import org.junit.Test;

import host.StandInCameraView;

public class JoggableGeomFeatureTest {

    private static class Waypoint implements VariableWaypointNode {
        private final Variable variable;

        Waypoint(Variable variable) {
            this.variable = variable;
        }

        @Override
        public String getName() {
            return "A";
        }

        @Override
        public boolean sameAs(NamedEntity entity) {
            return true;
        }

        @Override
        public Variable getVariable() {
            return variable;
        }
    }

    private static class NamedVariable implements Variable {
        private final boolean same;

        NamedVariable(boolean same) {
            this.same = same;
        }

        @Override
        public String getName() {
            return "A";
        }

        @Override
        public boolean sameAs(NamedEntity entity) {
            return same;
        }
    }

    @Test
    public void theJogScriptHoldsOneSpeedCommandWithSpeedsTurnedIntoTheFeatureFrame() {
        // Only the radius 0.1 and the default acceleration 1.2 are supplied, and both show up in
        // the script below.
        JoggableGeomFeature.setToolConfigurationSettings(new ToolConfigurationSettings() {
            @Override
            public double getEqRadius() {
                return 0.1;
            }

            @Override
            public double getAToolDefault() {
                return 1.2;
            }
        });
        StringBuffer script = new StringBuffer();
        // The feature at x 0.3 has no rotation, so the directions stay as given. Unit x
        // translation becomes 0.05, unit z rotation becomes 0.5, and the call carries 1.2 and
        // 100.0. The whole script is a single speedl inside one def.
        feature("Base", 0.3).appendSpeedJogScriptCode(script, new Vector3d(1.0, 0.0, 0.0), new Vector3d(0.0, 0.0, 1.0));
        assertEquals("def inkognito():\n  speedl([0.05, 0.0, 0.0, 0.0, 0.0, 0.5], 1.2, 100.0)\nend\n", script.toString());

        StandInCameraView turned = feature("Turned", 0.0);
        turned.setNewTransform(transform(Math.PI / 2, 0.0, 0.0, 0.0));
        Vector3d translationSpeed = new Vector3d(1.0, 0.0, 0.0);
        Vector3d rotationSpeed = new Vector3d(0.0, 1.0, 0.0);
        // The feature is turned a quarter turn about z, and the vectors passed in are rewritten in
        // place. x translation becomes 0.05 along y, and y rotation becomes -0.5 about x.
        turned.appendSpeedJogScriptCode(new StringBuffer(), translationSpeed, rotationSpeed);
        assertTrue(translationSpeed.epsilonEquals(new Vector3d(0.0, 0.05, 0.0), 1e-12));
        assertTrue(rotationSpeed.epsilonEquals(new Vector3d(-0.5, 0.0, 0.0), 1e-12));
    }

    @Test
    public void theJoggableFlagMarksTheInstallationModifiedOnlyWhenItChanges() {
        final List<String> notices = new ArrayList<String>();
        EventNotificationService.register(this, InstallationStateListener.class, () -> notices.add("modified"));
        // try/finally removes the listener even if an assertion fails, so it does not hear later
        // tests.
        try {
            StandInCameraView feature = new StandInCameraView();
            // Going by the one notice expected, the flag starts enabled. Setting true changes
            // nothing, and only the switch to false marks the installation modified.
            feature.setJoggableEnabled(true);
            feature.setJoggableEnabled(false);
            assertFalse(feature.isJoggableEnabled());
            assertEquals(1, notices.size());
        } finally {
            EventNotificationService.unregister(this, InstallationStateListener.class);
        }
    }

    @Test
    public void sameAsComparesNameAndTransformOrAsksTheVariable() {
        StandInCameraView feature = feature("A", 0.0);
        // With the same name, features 0.005 apart count as the same and 0.02 apart do not. A
        // different name does not match even at the same place.
        assertTrue(feature.sameAs(feature("A", 0.005)));
        assertFalse(feature.sameAs(feature("A", 0.02)));
        assertFalse(feature.sameAs(feature("B", 0.0)));
        // A waypoint is compared through its variable: it matches when that variable's sameAs says
        // true and fails when it has no variable. A bare variable is judged by its own sameAs.
        assertTrue(feature.sameAs(new Waypoint(new NamedVariable(true))));
        assertFalse(feature.sameAs(new Waypoint(null)));
        assertTrue(feature.sameAs(new NamedVariable(true)));
        assertFalse(feature.sameAs(new NamedVariable(false)));
    }
}

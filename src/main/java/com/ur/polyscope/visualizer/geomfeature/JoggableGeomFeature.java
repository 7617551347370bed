/*
 * Viewable feature that can be jogged. It carries a joggable flag whose changes notify
 * installation listeners. It writes a speedl script that moves the tool along this feature's
 * orientation. It compares itself with other named entities by name and transform. Tool settings
 * live in a static field injected once and shared by all instances; they must be set before
 * appendSpeedJogScriptCode is called.
 */
package com.ur.polyscope.visualizer.geomfeature;

import com.ur.lang.naming.NamedEntity;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.polyscope.program.nodes.waypoint.VariableWaypointNode;
import com.ur.polyscope.program.variables.Variable;
import com.ur.polyscope.robot.configuration.tool.ToolConfigurationSettings;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;

import javax.inject.Inject;
import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

public abstract class JoggableGeomFeature extends ViewableGeomFeature {

    /**
     * Name of the function defined in the generated jog script.
     */
    private static final String INKOGNITO = "inkognito";
    private static ToolConfigurationSettings toolConfigurationSettings;

    private boolean joggableEnabled = true;

    /**
     * Scale applied to both requested speed vectors; rotation speed is further divided by the
     * tool's equivalent radius.
     */
    private static final double V_TOOL = 0.05;

    @Inject
    public JoggableGeomFeature(){
    }

    /**
     * Static injection: the last settings injected apply to every instance.
     */
    @Inject
    public static void setToolConfigurationSettings(ToolConfigurationSettings toolConfigurationSettings) {
        JoggableGeomFeature.toolConfigurationSettings = toolConfigurationSettings;
    }

    @Override
    public boolean isJoggableEnabled() {
        return joggableEnabled;
    }

    @Override
    public void setJoggableEnabled(boolean joggable) {
        // Only an actual change notifies installation listeners.
        if(joggableEnabled != joggable) {
            joggableEnabled = joggable;
            EventNotificationService.notify(InstallationStateListener.class,
                    new NotificationStrategy<InstallationStateListener>() {
                        @Override
                        public void notify(InstallationStateListener listener) {
                            listener.installationModified();
                        }
                    });
        }
    }

	@Override
	/**
	 * @param translationSpeed is an input and output parameter
	 * @param rotationSpeed is an input and output parameter
	 */
	public void appendSpeedJogScriptCode(StringBuffer sb, Vector3d translationSpeed, Vector3d rotationSpeed) {
		Transform3D t3d = getTransform();
		Matrix3d m3d = new Matrix3d();
		t3d.get(m3d);

		// Only the rotation part is applied, turning speeds given along this feature's axes into
		// base-frame speeds. Both vectors are modified in place, so the caller sees the rotated,
		// scaled values.
		m3d.transform(translationSpeed); // Rotation only
		m3d.transform(rotationSpeed);
		translationSpeed.scale(V_TOOL);
		// Example: with identity rotation, translation (1,0,0) becomes (0.05,0,0). With an
		// equivalent radius of 0.1, rotation (0,0,1) becomes (0,0,0.5).
		rotationSpeed.scale(V_TOOL/toolConfigurationSettings.getEqRadius());

		// Emits one function with a single speedl call: six speeds, the tool's default
		// acceleration, then 100.0.
		sb.append("def " + INKOGNITO + "():\n");
		sb.append("  speedl([");
		sb.append(translationSpeed.x).append(", ");
		sb.append(translationSpeed.y).append(", ");
		sb.append(translationSpeed.z).append(", ");
		sb.append(rotationSpeed.x).append(", ");
		sb.append(rotationSpeed.y).append(", ");
		sb.append(rotationSpeed.z).append("], ");
		sb.append(toolConfigurationSettings.getAToolDefault() + ", " + 100.00 + ")\n");
		sb.append("end\n");
	}

    @Override
    public boolean sameAs(NamedEntity entityToCompareTo) {
        // The same object is always equal, and a different name is never equal, so no transforms
        // are compared in those cases.
        if(this == entityToCompareTo) {
            return true;
        } else if(!getName().equals(entityToCompareTo.getName())) {
            return false;
        } else {
            // Both features recalculate first, so their current transforms are compared element by
            // element within 0.01. Example: translations differing by 0.005 match, while 0.02 does
            // not.
            recalculateTransform();
            boolean featureEqualsEntity = false;
            if(entityToCompareTo instanceof GeomFeature) {
                GeomFeature otherFeature = (GeomFeature)entityToCompareTo;
                if(getName().equals(otherFeature.getName())) {
                    otherFeature.recalculateTransform();
                    Transform3D otherTransform = otherFeature.getTransform();
                    if(getTransform().epsilonEquals(otherTransform, MAXIMUM_DISTANCE_OF_FEATURE_COORDINATE_TO_BE_CONSIDERED_EQUAL)) {
                        featureEqualsEntity = true;
                    }
                }
            } else if(entityToCompareTo instanceof VariableWaypointNode) {
                if(((VariableWaypointNode)entityToCompareTo).getVariable() != null) {
                    featureEqualsEntity = entityToCompareTo.sameAs(this);
                }
            } else if (entityToCompareTo instanceof Variable) {
                featureEqualsEntity = entityToCompareTo.sameAs(this);
            }
            return featureEqualsEntity;
        }
    }
}

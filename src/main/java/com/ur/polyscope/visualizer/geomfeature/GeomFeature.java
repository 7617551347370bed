/*
 * Base class for geometric features kept as nodes in a Swing tree. Each one is identified by a
 * random UUID and a name and holds a 3D transform guarded by a fair lock. getTransform hands out
 * copies and setNewTransform stores a copy, so callers never share the stored transform.
 * publishTransformChanges first calls the listeners registered directly on the feature. Unless
 * ignoreChanges is set, it then broadcasts to every GeomFeatureChangedListener through
 * EventNotificationService. Name, variable and axis changes notify installation listeners instead.
 * Subclasses implement recalculateTransform. The defaults here report a feature as undefined, not
 * joggable and without a TCP offset. Pose conversions all go through Pose6dTransformUtils.
 */
package com.ur.polyscope.visualizer.geomfeature;

import com.ur.lang.StringUtils;
import com.ur.lang.naming.NameChange;
import com.ur.lang.naming.NamedEntity;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.polyscope.valueobjects.value.ToolPosition;
import com.ur.polyscope.visualizer.utils.Pose6dTransformUtils;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.media.j3d.Transform3D;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

public abstract class GeomFeature extends DefaultMutableTreeNode implements NamedEntity, SpatialFeature {

    /**
     * Tolerance handed to Transform3D.epsilonEquals when two features' transforms are compared.
     */
    protected static final double MAXIMUM_DISTANCE_OF_FEATURE_COORDINATE_TO_BE_CONSIDERED_EQUAL = 0.01;
    /**
     * A fair lock grants the transform lock to waiting threads in arrival order.
     */
    private static final boolean LOCK_MUST_BE_FAIR = true;
    protected String name;
    /**
     * Transient fields are null after Java deserialization, which is why getLock and
     * getGeomFeatureChangedListeners recreate the lock and the listener set lazily.
     */
    private transient ReentrantLock transformLock;
    private transient Set<GeomFeatureChangedListener> subscriberList = Collections.synchronizedSet(new HashSet<GeomFeatureChangedListener>());
    /**
     * When true, this suppresses the global broadcast in publishTransformChanges and the
     * installation notice in setShowAxes. It is atomic so getAndSetIgnoreChanges can swap it in
     * one step.
     */
    private AtomicBoolean ignoreChanges = new AtomicBoolean(false);
    private UUID id;
    private Transform3D transform;
    private boolean isVariable = false;
    private boolean persistedIsVariable = false;
    private boolean showAxes = false;

    private Provider<ISetupTreeContainer> setupTreeContainerProvider;

    private boolean hiddenSubFeature;

    @Inject
    public GeomFeature(){
        // Every new feature starts with a fresh random id and an identity transform; setId may
        // replace the id later.
        id = UUID.randomUUID();
        transform = new Transform3D();
        transformLock = new ReentrantLock(LOCK_MUST_BE_FAIR);
    }

    @Inject
    public void setSetupTreeContainerProvider(Provider<ISetupTreeContainer> setupTreeContainerProvider) {
        this.setupTreeContainerProvider = setupTreeContainerProvider;
    }

    public void setHiddenSubFeature(boolean hiddenSubFeature){
        this.hiddenSubFeature = hiddenSubFeature;
    }

    public boolean isHiddenSubFeature(){
        return hiddenSubFeature;
    }

    public boolean hasHiddenSubFeatureChildren(){
        return false;
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    /**
     * Recalculates the transform based on positions held in the different points etc.
     */
    public abstract void recalculateTransform();

    /**
     * Sets the transform to a copy of the given Transform3D
     * @param newTransform
     */
    public void setNewTransform(Transform3D newTransform){
        // The copy is made under the lock so readers in getTransform never see a half-assigned
        // transform.
        getLock().lock();
            try {
                transform = new Transform3D(newTransform);
            } finally{
                getLock().unlock();
            }
    }

    private ReentrantLock getLock(){
        if(transformLock == null) {
            transformLock = new ReentrantLock(LOCK_MUST_BE_FAIR);
        }
        return transformLock;
    }

    public void setTransformAccordingToRobotState(Pose6d toolPose){}

    public void copyValuesFromEntity(GeomFeature entityToCopyValuesFrom) {}

    @NameChange
    public void setName(String newName) {
        // Blank names are ignored
        if (StringUtils.isNullOrOnlyWhitespace(newName)) {
            return;
        }
        this.name = newName; environmentChange(); featureViewNeedsToBeUpdated();
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * @return name if possible, otherwise the class name
     */
    @Override
    public String toString(){
        // Falls back to the class name while no name has been set.
        if(name != null){
            return name;
        } else {
            return getClass().getName();
        }
    }

    /**
     * Make new position references in all child features
     */
    public void makeNewPositionReferences(){
        // Recurses through the whole subtree. Non-feature children are only logged and skipped.
        for(int i = 0; i < getChildCount(); i++){
            Object o = getChildAt(i);
            if(o instanceof  GeomFeature){
                ((GeomFeature)o).makeNewPositionReferences();
            } else {
                Log.error("There was a '"+(o == null?null:o.getClass().getName())+"' child in the "+getClass().getName());
            }

        }
    }

    /**
     * Calculate the tool point positions as seen in this feature's coordinates
     * @param toolPoseInBaseCoordinates
     */
    public Pose6d calculateToolPoseInFeatureCoordinates(Pose6d toolPoseInBaseCoordinates) {

        // Round-trips the input pose through a Transform3D, so it takes the form that
        // getPose6dEquivalentOfTransform3D produces. The inverse of this feature's transform is
        // then applied.
        Transform3D t3dRotated = Pose6dTransformUtils.getTransform3D(toolPoseInBaseCoordinates);
        Pose6d rotatedToolPose = Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(t3dRotated);

        Transform3D t3d = new Transform3D(getTransform());
        return Pose6dTransformUtils.getInverseTransformed(rotatedToolPose, t3d);
    }
    
    /**
     * This "transforms" the cordinates referenced relative to a parent feature to the robot base frame
     * The pose gets converted to a transform, transformed, then coverted back
     * @param poseInFeatureFrame
     */
    public Pose6d transformPoseInFeatureFrameToPoseInBaseFrame(Pose6d poseInFeatureFrame){
        // Applies this feature's transform to map a feature-frame pose into the base frame, then
        // round-trips the result through a Transform3D.
        Pose6d poseInBaseFrame = Pose6dTransformUtils.getTransformed(poseInFeatureFrame,getTransform());
        Transform3D t3d = Pose6dTransformUtils.getTransform3D(poseInBaseFrame);
        return Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(t3d);
    }

    public String getScriptCode(){
        Transform3D t3d = new Transform3D(getTransform());
        // Script code is the string form of the pose equivalent of this feature's transform.
        return Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(t3d).toString();
    }

    /**
     * @return the same as getScriptCode(), unless value that is to be returned to the
     * pane in forceMode is transformed in some way by the subclass.
     */
    public String getForceModeScriptCode(){
        return getScriptCode();
    }


    /**
     * Adds to the subscriber list
     * @param subscriber
     */
    public void addGeomFeatureChangedListener(GeomFeatureChangedListener subscriber){
        // The new subscriber is called back at once. For a GeomBranchNode subscriber, this
        // triggers an immediate recalculation. More than 10 subscribers only logs a warning;
        // nothing is rejected.
        getGeomFeatureChangedListeners().add(subscriber);
        //We publish immediately to the new subscriber
        subscriber.transformHasChanged(this);
        if(subscriberList.size() > 10){
            Log.info("GeomFeature.addSubscriber() Warning: There is now "+subscriberList.size()+" subscribers ");
            Log.info("Suspect memory leak (forgetting to unsubscribe)");
        }
    }

    public void removeGeomFeatureChangedListener(GeomFeatureChangedListener subscriber){
        getGeomFeatureChangedListeners().remove(subscriber);
    }

    protected void publishTransformChanges(){
        // Direct subscribers are called even while ignoreChanges is set; only the global broadcast
        // below is suppressed. Iteration holds the set's monitor, as a Collections.synchronizedSet
        // requires.
        Set<GeomFeatureChangedListener> listeners = getGeomFeatureChangedListeners();

        if (!listeners.isEmpty()) {
            synchronized(listeners){
                for (GeomFeatureChangedListener gf : listeners) {
                    gf.transformHasChanged(this);
                }
            }
        }

        if(!isIgnoreChanges()) {
            EventNotificationService.notify(GeomFeatureChangedListener.class,
                    new NotificationStrategy<GeomFeatureChangedListener>() {
                        @Override
                        public void notify(GeomFeatureChangedListener listener) {
                            listener.transformHasChanged(
                                    GeomFeature.this);
                        }
                    });
        }
    }

    public void removeAllSubscribers(){
        getGeomFeatureChangedListeners().clear();
    }

    /**
     * Synchronized so two threads cannot each create a separate set when it is null.
     */
    private synchronized Set<GeomFeatureChangedListener> getGeomFeatureChangedListeners() {
        if(subscriberList == null){
            subscriberList = Collections.synchronizedSet(new HashSet<GeomFeatureChangedListener>());
        }
        return subscriberList;
    }

    public Transform3D getTransform(){
        Transform3D transformToReturn = new Transform3D();
        getLock().lock();
            try {
                // A null transform is replaced by identity, so callers always receive a usable
                // copy.
                if(transform == null){
                    transform = new Transform3D();//All identity!
                }
                transformToReturn.set(transform);//Always a copy!
            } finally{
                getLock().unlock();
            }
        return transformToReturn;
    }

    public boolean isUndefined(){
        // Default is undefined; isDefined is simply its negation.
        return true;
    }

    public boolean isDefined(){
        return !isUndefined();
    }

    public boolean isJoggableEnabled() {
        return false;
    }

    public void setJoggableEnabled(boolean joggable) {}

    public boolean getShowAxes()  {
        return showAxes;
    }

    public void setShowAxes(boolean showAxes) {
        // Only an actual change notifies; setting the same value again does nothing.
        if(this.showAxes != showAxes) {
            this.showAxes = showAxes;
            if (!isIgnoreChanges()) {
                notifyInstallationHasChanged();
            }
        }
    }

    protected void notifyInstallationHasChanged() {
        EventNotificationService.notify(InstallationStateListener.class,
                new NotificationStrategy<InstallationStateListener>() {
                    @Override
                    public void notify(InstallationStateListener listener) {
                        listener.installationModified();
                    }
                });
    }

    public Vector3d getTransformPosition() {
        Vector3d position = new Vector3d();
        getTransform().get(position);
        return position;
    }

    public Matrix3d getTransformRotation() {
        Matrix3d rotMat = new Matrix3d();
        getTransform().get(rotMat);
        return rotMat;
    }

    public boolean persistedIsVariable() {
        return persistedIsVariable;
    }

    public void setPersistedIsVariable(boolean persistedIsVariable) {
        this.persistedIsVariable = persistedIsVariable;
    }

    public boolean isVariable() {
        return isVariable;
    }

    public void setIsVariable(boolean isVariable, boolean checkOtherFeatures) {

        // An unchanged value returns at once. Recursion to duplicates passes checkOtherFeatures as
        // false, so it never spreads further.
        if (this.isVariable == isVariable) return;

        this.isVariable = isVariable;
        environmentChange();
        if (!checkOtherFeatures) return;

        //Update other features in case of duplicate names in tree
        for (GeomFeature feature : setupTreeContainerProvider.get().getFeatureContainerNode().getAllGeomNodes()) {
            // The name of this feature must be non-null here, or equals throws.
            if(this != feature && getName().equals(feature.getName()) && sameAs(feature)) {
                feature.setIsVariable(isVariable, false);
            }
        }
        EventNotificationService.notify(GeomFeatureObserver.class,
                new NotificationStrategy<GeomFeatureObserver>() {
                    @Override
                    public void notify(GeomFeatureObserver listener) {
                        listener.typeChanged(GeomFeature.this);
                    }
                });

    }

    public void environmentChange() {
        notifyInstallationHasChanged();
    }

    protected void featureViewNeedsToBeUpdated() {
        // Without an injected provider or a container there is no tree refresh.
        if (setupTreeContainerProvider == null) return;
        ISetupTreeContainer container =  setupTreeContainerProvider.get();
        if (container != null) {
            container.getSetupTreeModel().nodeChanged(this);
        }
    }

    public boolean isFirstLevelFeature() {
        boolean isFirstLevelFeature = false;
        // First-level means a direct child of the feature container node.
        if (getParent() != null && getParent() instanceof ISetupFeatureContainerNode) {
            isFirstLevelFeature = true;
        }
        return isFirstLevelFeature;
    }

    public boolean isIgnoreChanges() {
        return ignoreChanges.get();
    }

    public void setIgnoreChanges(boolean ignoreChangesState) {
        ignoreChanges.set(ignoreChangesState);
    }

    public boolean getAndSetIgnoreChanges(boolean ignoreChangesState) {
        // Returns the previous value, so a caller can restore it after a batch of silent changes.
        return ignoreChanges.getAndSet(ignoreChangesState);
    }

    public Pose6d getTcpOffset() {
        return null;
    }

    public ToolPosition getSpatialPose() {

        // The six pose components are copied in array order into a ToolPosition.
        double[] p = getPose().toArray();
        return new ToolPosition(p[0], p[1], p[2], p[3], p[4], p[5]);

    }

    private Pose6d getPose() {
        return Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(getTransform());
    }

}

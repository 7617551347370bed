package com.ur.polyscope.visualizer.geomfeature;

import com.ur.polyscope.visualizer.utils.MaterialDB;
import com.ur.util.logging.Log;

import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;
import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

///////////////////////////////////////////////////////////////////////////////
/**
 * Base class for classes implementing visualization of a GeomFeature.
 *
 */

public abstract class ViewableGeomFeature extends GeomFeature
{
      ///////////////////////////////////////////////////////////////////////////////
      // Lock type definitions:
      
      // Determines if the lock is fair or not:
    private static final   boolean           LOCK_MUST_BE_FAIR = true;
    
      ///////////////////////////////////////////////////////////////////////////////
      // Static constants:
      
      // Default transparency of planes (and circles and cylinders):
    private static final   float        DEFAULT_PLANE_TRANSPARENCY = 0.4f;
      
      // Higher transparency of planes (and circles):
    private static final   float        HIGH_PLANE_TRANSPARENCY = 0.7f;
    
      ///////////////////////////////////////////////////////////////////////////////
      // Variables:

      // The shared visualization of programs:
    protected transient ProgramVisualization programVisualization = null;
    
     // Camera transform of this feature:
    private transient Transform3D             cameraTransform;
    
     // Reference to a view (e.g. in 3D space) to which visualization / transform related
     // changes to this feature are published to:
    private transient UpdateCamera robotCanvas3dViewSubscriber = null;
    
    // Lock which is locked when updating cameraTransform field:
    private transient ReentrantLock cameraTransformLock;
    
     // Flag which is set once the view has been reset (on the first request of the
     // camera transform):
    private transient boolean                hasBeenReset = false;
   
    // The transparency level used for the appearance of this viewable geom feature:
    private        float                     planeTransparency = DEFAULT_PLANE_TRANSPARENCY;
    
      ///////////////////////////////////////////////////////////////////////////////
      // Constructors:
    
    @Inject
    protected ViewableGeomFeature()
    {
      // The superclass is initialized first, so the camera fields below are set only after
      // GeomFeature's constructor has run.
      super();
      
      // Starts from an identity transform, so getCameraTransform does not recalculate on first use
      // unless a subclass clears this field.
      cameraTransform = new Transform3D();
      // A fair lock hands the lock to waiting threads in arrival order, so a steady stream of
      // setters cannot starve the lazy recalculation in getCameraTransform.
      cameraTransformLock = new ReentrantLock(LOCK_MUST_BE_FAIR);
    }
    
      ///////////////////////////////////////////////////////////////////////////////
      // Methods:
    
    /**
     * Moves geom feature by setting new transformation representing move from neutral position.
     * 
     * @param x  Translation in X axis.
     * @param y  Translation in Y axis.
     * @param z  Translation in Z axis.
     */
    public abstract void moveView(double x, double y, double z);

    /**
     * Method which returns the view of model as X, Y, Z position and rx, ry,
     * rz rotation vector.
     * 
     * @return Double array containing view (described by X, Y, Z, rx, ry, rz).
     */
    public abstract double[] getView();
    
    /**
     * Sets new camera transform for this view.
     * @param newCameraTransform   New camera transform.
     */
    protected void setNewCameraTransform(Transform3D newCameraTransform)
    {
      // Taking the lock serializes this write with the null check and recalculation in
      // getCameraTransform.
      getCameraTransformLock().lock();
      try
      {
          // First clone new camera transform (since the caller may change it later):
        cameraTransform = new Transform3D(newCameraTransform);
      }
      finally
      {
        getCameraTransformLock().unlock();
      }
    }
    
    /**
     * Returns lock used for locking the re-calculation of camera transform field.
     * 
     * @return Lock used for locking the re-calculation of camera transform field.
     */
    private ReentrantLock getCameraTransformLock()
    {
      // The field is transient, so it is null after deserialization; every access goes through
      // this getter for that reason.
      if (cameraTransformLock == null)
      {
          // Create new reentrant lock with 'fair' policy (the field is transient, so it is
          // null after deserialization):
        cameraTransformLock = new ReentrantLock(LOCK_MUST_BE_FAIR);
      }
      return cameraTransformLock;
    }
    
    /**
     * Returns the camera transform for this coordinate system {@link Transform3D} object.
     * 
     * @return The camera transform for this coordinate system {@link Transform3D} object.
     */
    public Transform3D getCameraTransform()
    {
      // Each call hands out a fresh object, so callers may modify the result without touching this
      // feature's state.
      return getCameraTransform(new Transform3D());
    }
    
    /**
     * Fills given {@link Transform3D} object with the camera transform for this coordinate system 
     * and returns given object.
     * 
     * @param resultCameraTransform   Given {@link Transform3D} object to fill.
     * 
     * @return The camera transform for this coordinate system {@link Transform3D} object.
     */
    public Transform3D getCameraTransform(Transform3D resultCameraTransform)
    {
      // The flag is set before resetView runs so that a resetView which itself asks for the camera
      // transform does not recurse. The check is not locked, so two threads calling at once may
      // both reset.
      if (!hasBeenReset)
      {
        hasBeenReset = true;
        resetView();
      }
      
        // Local variable for storing the current camera transform matrix information:
      Transform3D oldCameraTransform = this.cameraTransform;
      
        // If no transform has been created yet, then create the transform before returning it:
      if (oldCameraTransform == null)
      {
        // Double-checked creation: the field is read once without the lock, then checked again
        // under it, so only one thread recalculates when it is null.
        getCameraTransformLock().lock();
        try
        {
            // Create new transform with current transformation based on position, orientation
            // (and possibly scale):
          if (this.cameraTransform == null)
          {
            // recalculateViewTransform is expected to assign cameraTransform; if it leaves the
            // field null, the set call below fails with a NullPointerException.
            recalculateViewTransform();
          }
          oldCameraTransform = this.cameraTransform;
        }
        finally
        {
          getCameraTransformLock().unlock();
        }
      }
      // Copies from the local reference, so a concurrent setNewCameraTransform that swaps in a new
      // object cannot change the values part-way through this copy.
      resultCameraTransform.set(oldCameraTransform);
        
      return resultCameraTransform;
    }
    
    /**
     * Reset view.
     */
    public abstract void resetView();
    
    /*
     * Recalculates camera transform based on position orientation and scale.
     */
    public abstract void recalculateViewTransform();
    
    /**
     * Send this GeomFeature as a runnable to the view for changing the view for this GeomFeature.
     */
    protected void publishViewChanges()
    {
        // Retrieve view subscriber (to get rid of concurrency problems):
      UpdateCamera rc3dFinal = this.robotCanvas3dViewSubscriber;

        // If no view subscriber is available then stop here:
      if (rc3dFinal == null)
      {
        // Without a subscriber, changes are dropped rather than queued; setViewSubscriber
        // publishes the current state once one is attached.
        return;
      }
      
        // Create runnable object for this GeomFeature:
      UpdateCameraRunnable updateCameraRunnable = new UpdateCameraRunnable(rc3dFinal);

        // Add runnable to view:
      rc3dFinal.addQueue(updateCameraRunnable);
    }
    
    /**
     * Sets the {@link UpdateCamera} subscriber to the changes.
     * 
     * @param viewSubscriber   {@link UpdateCamera} subscriber to the changes.
     */
    public void setViewSubscriber(UpdateCamera viewSubscriber)
    {
      // Comparison is by identity, so setting the same subscriber again does not queue a second
      // camera update.
      if (this.robotCanvas3dViewSubscriber == viewSubscriber)
      {
          // This GeomFeature already subscribes to this view, so nothing is to do here:
        return;
      }

        // Set new view subscriber:
      this.robotCanvas3dViewSubscriber = viewSubscriber;
      
        // Publish current view changes:
      publishViewChanges();
    }
    
    /**
     * Sets the {@link ProgramVisualization} object to which this {@link ViewableGeomFeature}
     * can send visualization related commands. Not implemented in this class; only logs an error.
     * 
     * @param programVisualisation   Global program visualization.
     */
    public void setProgramVisualization(ProgramVisualization programVisualisation)
    {
      // Subclasses that need a ProgramVisualization must override this; the base version stores
      // nothing, and programVisualization stays null.
      Log.error("ViewableGeomFeature.setProgramVisualization() Error: "
                                                   +"Method not implemented in class = "
                                                   +this.getClass());
    }
    
    /**
     * Removes the view subscriber of this feature.
     */
    public void removeThisReferenceToBeUpdated()
    {
      // Only the view subscriber is cleared; any listeners held by the superclass are kept, unlike
      // removeAllSubscribers.
      this.robotCanvas3dViewSubscriber = null;
    }
    
    /**
     * Removes all subscribers of this {@link GeomFeature}, including the view subscriber.
     */
    @Override
    public void removeAllSubscribers()
    {
      // The superclass clears its own subscribers first, and then the view subscriber is dropped
      // as well.
      super.removeAllSubscribers();
      
      this.robotCanvas3dViewSubscriber = null;
    }

    /**
     * Applies polyscope choice/setting whether to show coordinate systems for this GeomFeature or
     * not.
     * 
     * @param programVisualization    Object to which changes can be sent to.
     */
    public void applyShowAxesChoice(ProgramVisualization programVisualization)
    {
      // Shows axes neither transparent nor with long arrows.
      applyShowAxesChoice(programVisualization, false, false);
    }
    
    /**
     * Applies polyscope choice/setting whether to show coordinate systems for this GeomFeature or
     * not.
     * 
     * @param programVisualization    Object to which changes can be sent to (so that coordinate
     *                                system can be shown or hidden again at a later time).
     * @param transparent             Show the coordinate system transparent.
     * @param longArrows              Show long axes.
     */
    public void applyShowAxesChoice(ProgramVisualization  programVisualization,
                                    boolean               transparent,
                                    boolean               longArrows)
    {
      // Undefined features never show axes, even when getShowAxes is set. The else branch hides
      // every coordinate system, not only the one for this feature.
      if (getShowAxes() && !isUndefined())
      {          
          // Recalculate transform:
        recalculateTransform();
        
          // Show coordinate systems for this geom feature:
        programVisualization.showTransformCoordinateSystemForFeature(this,
                                                                     transparent,
                                                                     longArrows);
        
          // Add change listener, so that the position, orientation, scale, etc. of the 
          // coordinate system is changed whenever this GeomFeature is changed:
        Log.debug("Adding change listener to "+getName());
        // Adding the listener each time axes are shown relies on the superclass to avoid or
        // tolerate duplicate registration.
        addGeomFeatureChangedListener(programVisualization);
      }
      else
      {
          // Hide all coordinate systems:
        programVisualization.setCoordinateSystemsVisibleState(false);
          
          // Remove change listener, so that the position, orientation, scale, etc. of the 
          // coordinate system is no longer changed whenever this GeomFeature is changed:
        Log.debug("Removing change listener from "+getName());
        // Removal also runs when the listener was never added.
        removeGeomFeatureChangedListener(programVisualization);
      }
    }
    
    /**
     * Shows the transform axes (if the {@link GeomFeature#getShowAxes()} is set to true).
     * 
     * @param programVisualization   The program visualization to show the axes for.
     * 
     */
    public void showTransformAxes(ProgramVisualization programVisualization)
    {
      // Unlike applyShowAxesChoice, this never hides axes or removes the listener when the
      // condition is false.
      if (getShowAxes() && !isUndefined())
      {
          // Recalculate transform:
        recalculateTransform();
        
          // Show coordinate systems for this geom feature:
        programVisualization.showTransformCoordinateSystemForFeature(this);
        
          // Add change listener, so that the position, orientation, scale, etc. of the 
          // coordinate system is changed whenever this GeomFeature is changed:
        addGeomFeatureChangedListener(programVisualization);
      }
    }
    
    /**
     * Returns appearance for simulated geom features.
     *
     * @return Simulation geom feature appearance.
     */
    protected Appearance getGeomFeatureAppearance()
    {
        // Create appearance to use for the GeomFeature:
      Appearance app = new Appearance();
      
        // Lines will be shown with a line width of 2.0:
      LineAttributes lineAttributes = new LineAttributes();
      // Each call builds a new Appearance, so a later change to planeTransparency affects only
      // appearances created afterwards.
      lineAttributes.setLineWidth(2.0f);

        // Add line attributes to the appearance:
      app.setLineAttributes(lineAttributes);
      
        // Set material properties of this program-line:
      Material material = MaterialDB.get(MaterialDB.MaterialID.GREEN_PLASTIC);
      app.setMaterial(material);

        // Set the color, for this program-line:
      Color3f color3FObject = new Color3f();
      material.getDiffuseColor(color3FObject);
      // The coloring attributes take the material's diffuse color, so unlit rendering shows the
      // same green as lit rendering.
      app.setColoringAttributes(new ColoringAttributes(color3FObject, ColoringAttributes.FASTEST));
      
        // Set the transparency, for this program-line:
      TransparencyAttributes transparencyAttributes = new TransparencyAttributes(TransparencyAttributes.BLENDED,
                                                                                 planeTransparency);
      // Uses the planeTransparency value current at call time, either 0.4 (default) or 0.7 (high).
      app.setTransparencyAttributes(transparencyAttributes);
      
        // Return the created (simulated program-line) appearance:
      return app;
    }

    /**
     * Sets the plane transparency of this {@link ViewableGeomFeature} to a 
     * higher value.
     */
    public void setHighPlaneTransparency()
    {
      // Takes effect on the next call to getGeomFeatureAppearance, not on appearances already
      // built.
      this.planeTransparency = HIGH_PLANE_TRANSPARENCY;
    }
    
    /**
     * Sets the plane transparency of this {@link ViewableGeomFeature} to 
     * the default transparency value. 
     */
    public void setDefaultPlaneTransparency()
    {
      this.planeTransparency = DEFAULT_PLANE_TRANSPARENCY;
    }
    
    /**
     * Appends the speed jog commands to the given {@link StringBuffer} using
     * the {@link Vector3d} specifying the rotation axis 
     * (and length of vector indicates speed) and the position around which 
     * to rotate. 
     * 
     * @param sb                     Given {@link StringBuffer}
     * @param axis                   {@link Vector3d} specifying the rotation 
     *                               axis (and length of vector indicates speed).
     * @param position               {@link Vector3d} specifying the position
     *                               around which to rotate.
     */
    public abstract void appendSpeedJogScriptCode(StringBuffer sb, Vector3d axis, Vector3d position);

    /**
     * Interface for a "RobotCanvas3D" to be implemented such that it is updated according to changes of a {@link ViewableGeomFeature} using this 
     * interface.
     */
    public interface UpdateCamera
    {
        /**
         * Method which updates the camera of a "RobotCanvas3D" according to the specified {@link ViewableGeomFeature}.
         * 
         * @param viewableGeomFeature   {@link ViewableGeomFeature} used in updating this "RobotCanvas3D".
         */
      public void updateCamera(ViewableGeomFeature viewableGeomFeature);
      
        /**
         * Adds runnable to view.
         * 
         * @param updateCameraRunnable  The runnable to be run the next time the 3D view is 
         *                              updated.
         */
      public void addQueue(Runnable updateCameraRunnable);
    };

    
    /**
     *  Sets the online status to the given status.
     *  
     * @param online  The new online status. 
     */
    public void setOnline(boolean online)
    {
        //Do nothing; subclasses may override this method:
    }
    
    /**
     * Class which is used as a postponed update camera runnable.
     */
    private class UpdateCameraRunnable implements Runnable
    {
        /** The 3D view which is updated with this feature.
         */
      private UpdateCamera robotCanvas3D;
      
      /**
       * Constructor which takes a 3D view as parameter.
       *
       * @param robotCanvas3D The robotCanvas3D to update
       */
      public UpdateCameraRunnable(UpdateCamera robotCanvas3D)
      {
        // The subscriber is captured when publishing, so a later change of subscriber does not
        // redirect this queued update.
        this.robotCanvas3D = robotCanvas3D;
      }
      
      public void run()
      {
        // Passes the outer feature, so the camera is updated from the feature's state when the
        // queue runs, not from its state when the runnable was queued.
        this.robotCanvas3D.updateCamera(ViewableGeomFeature.this);
      }
    }
    
}

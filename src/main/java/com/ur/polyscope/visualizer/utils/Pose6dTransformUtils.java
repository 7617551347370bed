package com.ur.polyscope.visualizer.utils;

import com.ur.monitor.model.Pose6d;
import com.ur.util.logging.Log;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

public final class Pose6dTransformUtils {

	/**
	 * Gets the pose that, when used to transform a pose, will produce the result
	 * of transforming by the given transformation followed by transforming with
	 * the original pose.
	 * 
	 * Example: the result of transforming by {@code getTransformed(pose,
	 * transformation)} is the same as doing {@code pose.getTransformed(
	 * transformation)}.
	 * 
	 * @param pose6d
	 * @param transformation
	 */
	public static Pose6d getTransformed(Pose6d pose6d, Transform3D transformation) {
		// Gives transformation · pose; the pose is applied first.
		Transform3D t3d = new Transform3D(transformation);
		t3d.mul(getTransform3D(pose6d));
		return getPose6dEquivalentOfTransform3D(t3d);
	}

	/**
	 * Gets the pose that, when used to transform a pose, will produce the result
	 * of transforming by the inverse of transformation followed by transforming
	 * with the original pose.
	 * 
	 * Example: the result of transforming by {@code getInverseTransformed(pose,
	 * transformation)} is the same as doing {@code pose.getTransformed(
	 * transformation.invert())}.
	 * 
	 * @param pose6d
	 * @param transformation
	 *            the transform that is inverted prior to applying.
	 */
	public static Pose6d getInverseTransformed(Pose6d pose6d, Transform3D transformation) {
		Transform3D t3d = new Transform3D(transformation);
		// This copy is only for the log message, since invert() may leave t3d changed.
		Transform3D t3dCopy = new Transform3D(transformation);
		try {
			t3d.invert();
		} catch (Exception e) {
			Log.error("Inversion of transform failed: " + t3dCopy, e);
			// A singular transform falls back to identity, so the result is the pose unchanged
			// rather than an exception.
			t3d.setIdentity();
		}
		
		t3d.mul(getTransform3D(pose6d));
		return getPose6dEquivalentOfTransform3D(t3d);
	}

	public static Pose6d getPoseWithModifiedOffset(Pose6d pose6d, Pose6d oldOffset, Pose6d newOffset) {
		// Gives pose · oldOffset⁻¹ · newOffset, which swaps the old offset for the new one.
		Pose6d temp = getInverseTransformed(newOffset, getTransform3D(oldOffset));
		return getTransformed(temp, getTransform3D(pose6d));
	}

	public static Transform3D getTransform3D(Pose6d pose6d) {
		// Orientation
		Transform3D t3d = new Transform3D();
		// The rotation vector's length is its angle. A zero vector gives a zero angle, so the
		// undefined axis does not matter.
		double angle = pose6d.getRot().length();
		AxisAngle4d aa4d = new AxisAngle4d(pose6d.getRot(), angle);
		t3d.set(aa4d);
		// Position
		t3d.setTranslation(pose6d.getPos());
		return t3d;
	}

	public static Pose6d getPose6dEquivalentOfTransform3D(Transform3D t3d) {
		return new Pose6d(getPos(t3d), getRot(t3d));
	}

	/**
	 * Converts a rotation matrix into an axis-angle vector whose length is the angle, 0 to π.
	 */
	public static Vector3d getRotationVector(Matrix3d rot) {
		final double eps1 = 1E-6;
		final double eps2 = 1E-14;
		final double trace = rot.m00 + rot.m11 + rot.m22;
		// Rounding can push the trace slightly outside the range acos accepts, so the value is
		// clamped first.
		double cos_theta = 0.5 * (trace - 1.0d);

		// Ensure we are within valid domain for acos.
		if (cos_theta > 1) {
			cos_theta = 1;
		} else if (cos_theta < -1) {
			cos_theta = -1;
		}
		double angleLocal = Math.acos(cos_theta);
		Vector3d axisLocal = new Vector3d();

		axisLocal.x = rot.m21 - rot.m12;
		axisLocal.y = rot.m02 - rot.m20;
		axisLocal.z = rot.m10 - rot.m01;
		// Near zero the antisymmetric part is about 2·sinθ·axis ≈ 2θ·axis, so half of it
		// approximates the vector without normalizing a tiny value.
		if (Math.abs(angleLocal) < eps1) { // Zero angle
			if (Math.abs(angleLocal) < eps2) {
				return new Vector3d(0.0, 0.0, 0.0);
			}
			axisLocal.scale(0.5);
			return axisLocal;
		}
		// Near π the antisymmetric part vanishes, so the axis is recovered from the symmetric part
		// using the largest diagonal term, which keeps the divisor away from zero.
		if (Math.abs(angleLocal - Math.PI) < eps1) { // singular case
			// Find the non-zero element of xx, yy, and zz. These
			// elements prevent degenerate cases from occurring.
			double xx = (1.0 + rot.m00) / 2.0;
			double yy = (1.0 + rot.m11) / 2.0;
			double zz = (1.0 + rot.m22) / 2.0;
			double xy = (rot.m01 + rot.m10) / 4.0;
			double xz = (rot.m02 + rot.m20) / 4.0;
			double yz = (rot.m12 + rot.m21) / 4.0;
			double x;
			double y;
			double z;
			if ((xx > yy) && (xx > zz)) {
				// rot.m00 is the largest diagonal term
				if (xx < eps2) {
					x = 0.0;
					y = Math.PI / 2.0;
					z = Math.PI / 2.0;
				} else {
					x = Math.sqrt(xx);
					y = xy / x;
					z = xz / x;
				}
			} else if (yy > zz) {
				// rot.m11 is the largest diagonal term so base result on that
				if (yy < eps2) {
					x = Math.PI / 2.0;
					y = 0.0;
					z = Math.PI / 2.0;
				} else {
					y = Math.sqrt(yy);
					x = xy / y;
					z = yz / y;
				}
			} else {
				// rot.m22 is the largest diagonal term so base result on that
				if (zz < eps2) {
					x = Math.PI / 2.0;
					y = Math.PI / 2.0;
					z = 0.0;
				} else {
					z = Math.sqrt(zz);
					x = xz / z;
					y = yz / z;
				}
			}

			axisLocal.x = x;
			axisLocal.y = y;
			axisLocal.z = z;
		}
		axisLocal.normalize();
		axisLocal.scale(angleLocal);
		return axisLocal;
	}

	/**
	 * Translation distance plus 0.1 × the relative rotation angle. For example, 0.2 apart with a
	 * π/2 relative turn gives 0.2 + 0.157 ≈ 0.357.
	 */
	public static double aggregatedDistanceTo(Pose6d pose, Pose6d otherPose) {
		return aggregatedDistanceTo(pose, otherPose.getPos(), otherPose.getRot());
	}

	private static double aggregatedDistanceTo(Pose6d pose, Vector3d p, Vector3d r) {

		Vector3d dp = new Vector3d(p);
		dp.sub(pose.getPos());

		Vector3d axis1 = new Vector3d(r);
		double angle1 = axis1.length();
		// Zero rotation gets an arbitrary Z axis so normalize does not divide by zero.
		if (angle1 != 0D) {
			axis1.normalize();
		}
		else {
			axis1.set(0D,0D,1D);
		}
		AxisAngle4d aa4d1 = new AxisAngle4d(axis1, angle1);

		Vector3d axis2 = new Vector3d(pose.getRot());
		double angle2 = axis2.length();
		if (angle2 != 0D) {
			axis2.normalize();
		}
		else {
			axis2.set(0D,0D,1D);
		}
		AxisAngle4d aa4d2 = new AxisAngle4d(axis2, angle2);

		Quat4d q4d1 = new Quat4d();
		q4d1.set(aa4d1);
		Quat4d q4d2 = new Quat4d();
		q4d2.set(aa4d2);
		// Gives the relative rotation q1·q2⁻¹; its angle feeds into the distance.
		q4d1.mulInverse(q4d2);
		aa4d1.set(q4d1);

		return dp.length() + 0.1D * Math.abs(calculateAngleWithAbsoluteValueNoMoreThanPi(aa4d1.angle));

	}

	/**
	 * Wraps the angle into [-π, π]. The loops run once per 2π of excess, so a very large input is
	 * slow, and NaN passes through unchanged.
	 */
	private static double calculateAngleWithAbsoluteValueNoMoreThanPi(double angle) {
		double result = angle;
		while (result > Math.PI) {
			result = result - 2D * Math.PI;
		}
		while (result < -Math.PI) {
			result = result + 2D * Math.PI;
		}
		return result;
	}

	public static Vector3d getPos(Transform3D transform) {
		Vector3d pos = new Vector3d();
		transform.get(pos);
		return pos;
	}

	public static Vector3d getRot(Transform3D transform) {
		Matrix3d rotMatrix = new Matrix3d();
		transform.get(rotMatrix);
		return getRotationVector(rotMatrix);
	}

}

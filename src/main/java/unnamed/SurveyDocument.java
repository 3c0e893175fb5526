/*
 * Two parallel lists filled together by SurveyParser.read, where names.get(i) labels
 * points.get(i).
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

/**
 * The named points of a survey, in file order.
 */
public class SurveyDocument {

  final List<String> names = new ArrayList<>();
  final List<Point3d> points = new ArrayList<>();
}

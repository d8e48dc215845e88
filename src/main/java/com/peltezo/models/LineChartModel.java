/*
 * Holds one chart's state as plain fields: a day index, a float target and an array of expense
 * values, each read and written through its own getter and setter.
 */
package com.peltezo.models;

public class LineChartModel {

 private int dayIndex;
 private float target;
 /**
  * The setter stores the caller's array itself, so later writes to that array show through
  * getExpences.
  */
 private float [] expences;

 public int getDayIndex() {
  return dayIndex;
 }

 public void setDayIndex(int dayIndex) {
  this.dayIndex = dayIndex;
 }

 public float[] getExpences() {
  return expences;
 }

 public void setExpences(float[] expences) {
  this.expences = expences;
 }

 public float getTarget() {
  return target;
 }

 public void setTarget(float target) {
  this.target = target;
 }
}

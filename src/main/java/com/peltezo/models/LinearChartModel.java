/*
 * Bundles what a line chart reads: two lists of LinearChartDataModel points (data and
 * mTemperature), a list of week labels, a float target, int axis bounds for usage and weather, a
 * day index and a set of int flags. Every member is a plain getter or setter with no checks, so
 * whoever fills the model decides which values the flags and bounds carry. Lists are stored and
 * returned by reference. Some fields are declared after the accessors that use them, which Java
 * allows because field order does not affect method access.
 */
package com.peltezo.models;

import java.util.ArrayList;

public class LinearChartModel {

 public int getDayFlag() {
  return dayFlag;
 }

 public int getHourFlag() {
  return hourFlag;
 }

 public void setHourFlag(int hourFlag) {
  this.hourFlag = hourFlag;
 }

 public void setDayFlag(int dayFlag) {
  this.dayFlag = dayFlag;
 }

 public int getAxisFlag() {
    return axisFlag;
 }

 public void setAxisFlag(int axisFlag) {
    this.axisFlag = axisFlag;
 }

 public int getCurrMonthFlag() {
    return currMonthFlag;
 }

 public void setCurrMonthFlag(int currMonthFlag) {
    this.currMonthFlag = currMonthFlag;
 }

 public int getMonthFlag() {
    return monthFlag;
 }

 public void setMonthFlag(int monthFlag) {
    this.monthFlag = monthFlag;
 }

 public int getYearFlag() {
    return yearFlag;
 }

 public void setYearFlag(int yearFlag) {
    this.yearFlag = yearFlag;
 }

 /**
  * Each int flag starts at 0 until its setter runs; nothing here limits its values or ties one
  * flag to another.
  */
 private int monthFlag;
 private int dayFlag;
 private int hourFlag;
 private int yearFlag;
 private int currMonthFlag;
 private int axisFlag;
 private int weatherFlag;
 /**
  * The axis bounds are ints while the points and target are floats, so a caller deriving a bound
  * from the data must convert it; no check keeps a minimum below its maximum.
  */
 private int maxUsageAxis;
 private int minUsageAxis;
 private int maxWeatherAxis;
 private int minWeatherAxis;
 /**
  * dayIndex is a single int, independent of the per-point day indices held inside the data lists.
  */
 private int dayIndex;


 public int getDayIndex() {
  return dayIndex;
 }

 public void setDayIndex(int dayIndex) {
  this.dayIndex = dayIndex;
 }

 public int getMaxUsageAxis() {
  return maxUsageAxis;
 }

 public void setMaxUsageAxis(int maxUsageAxis) {
  this.maxUsageAxis = maxUsageAxis;
 }

 public int getMinUsageAxis() {
  return minUsageAxis;
 }

 public void setMinUsageAxis(int minUsageAxis) {
  this.minUsageAxis = minUsageAxis;
 }

 public int getMaxWeatherAxis() {
  return maxWeatherAxis;
 }

 public void setMaxWeatherAxis(int maxWeatherAxis) {
  this.maxWeatherAxis = maxWeatherAxis;
 }

 public int getMinWeatherAxis() {
  return minWeatherAxis;
 }

 public void setMinWeatherAxis(int minWeatherAxis) {
  this.minWeatherAxis = minWeatherAxis;
 }

 public int getWeatherFlag() {
  return weatherFlag;
 }

 public void setWeatherFlag(int weatherFlag) {
  this.weatherFlag = weatherFlag;
 }

 public ArrayList<String> getCurrentWeek() {
  return currentWeek;
 }

 public void setCurrentWeek(ArrayList<String> currentWeek) {
  this.currentWeek = currentWeek;
 }

 /**
  * data and mTemperature share the LinearChartDataModel point type and stay null until set,
  * because no constructor initializes them.
  */
 private ArrayList<LinearChartDataModel> data;
 private ArrayList<LinearChartDataModel> mTemperature;
 /**
  * currentWeek is stored by reference, so edits made through the caller's list show through
  * getCurrentWeek.
  */
 private ArrayList<String> currentWeek;
 private float target;

 public ArrayList<LinearChartDataModel> getData() {
  return data;
 }

 public void setData(ArrayList<LinearChartDataModel> data) {
  this.data = data;
 }

 public float getTarget() {
  return target;
 }

 public void setTarget(float target) {
  this.target = target;
 }

 /**
  * ticksFlag, like the other flags, defaults to 0 and is only changed by its setter.
  */
 private int ticksFlag;

 public int getTicksFlag() {
  return ticksFlag;
 }

 public void setTicksFlag(int ticksFlag) {
  this.ticksFlag = ticksFlag;
 }

 public ArrayList<LinearChartDataModel> getmTemperature() {
  return mTemperature;
 }

 public void setmTemperature(ArrayList<LinearChartDataModel> mTemperature) {
  this.mTemperature = mTemperature;
 }

 public int getFillEmptyFlag() {
  return fillEmptyFlag;
 }

 public void setFillEmptyFlag(int fillEmptyFlag) {
  this.fillEmptyFlag = fillEmptyFlag;
 }

 /**
  * Declared last, but as a field it still holds its default 0 before any method runs.
  */
 private int fillEmptyFlag;

}

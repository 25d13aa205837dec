package com.zenvotec.crm.wheelview;


// SKELETON
public class NumericWheelAdapter {
}

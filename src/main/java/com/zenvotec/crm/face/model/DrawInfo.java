/*
 * Carries what FaceRectView needs to draw one face. Only the rectangle has a setter, because
 * DrawHelper.draw replaces it in place with the view-space rectangle. Sex, age, liveness and name
 * are fixed at construction.
 */
package com.zenvotec.crm.face.model;

import android.graphics.Rect;

/**
 * 预览画面上要画的一个人脸框：位置、性别、年龄、活体结果和名称
 */
public class DrawInfo {
    private Rect rect;
    private int sex;
    private int age;
    private int liveness;
    private String name;

    public DrawInfo(Rect rect, int sex, int age, int liveness, String name) {
        this.rect = rect;
        this.sex = sex;
        this.age = age;
        this.liveness = liveness;
        this.name = name;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public int getLiveness() {
        return liveness;
    }

    public String getName() {
        return name;
    }
}

/*
 * Declares an empty class; ModifyPwdInfoParser attaches a new instance to each ModifyPwdInfo it
 * builds.
 */
package com.zenvotec.crm.tools;

public class Form
{

}

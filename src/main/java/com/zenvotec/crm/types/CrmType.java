/*
 * Empty marker interface that declares no methods for implementing types.
 */
package com.zenvotec.crm.types;

public interface CrmType {
}

/*
 * Request parameter for exit; it adds nothing beyond NetEntity's own members.
 */
package com.tellenia.bupm.entity;

public class ExitRequestParam extends NetEntity{
    private static final long serialVersionUID = 1L;
}

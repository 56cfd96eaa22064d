/*
 * Serializable pair of two public strings, ymmc and jcjgms, with no logic.
 */
package com.dallavan.hospital.nhfe.model.report.xijun;

import java.io.Serializable;

public class Weishengwu implements Serializable {
    public String ymmc;
    public String jcjgms;
}

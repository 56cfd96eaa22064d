package com.dallavan.hospital.nhfe.model;

/**
 * 实时预结算：与 model.sign.BudgetVo 是同一个回复，BudgetActivity 以这个名字引用它。
 */
public class BudgetVo extends com.dallavan.hospital.nhfe.model.sign.BudgetVo {
}

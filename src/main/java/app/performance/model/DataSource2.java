package app.performance.model;

/**
 * 模型层 Model（M）
 *
 *
 */
public interface DataSource2 {
}

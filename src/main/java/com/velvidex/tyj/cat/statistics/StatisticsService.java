/*
 * Contract for recording one user behaviour event with optional extra key-value pairs.
 */
package com.velvidex.tyj.cat.statistics;

import java.util.Map;

/**
 * 用户行为统计
 */
public interface StatisticsService {

    void event(String category, String action, String label, String value, Map<String, String> extras);
}

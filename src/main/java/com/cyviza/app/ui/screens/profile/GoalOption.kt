package com.cyviza.app.ui.screens.profile

/**
 * One study goal in the picker: id is the value stored as selectedGoal.
 */
data class GoalOption(
    val id: String,
    val label: String,
    val emoji: String,
    val description: String
)

package com.example.ui.dashboard

/**
 * Opening a group card shows that group's QR code and joining code.
 */
internal typealias GroupOpenAction = GroupsTabQrNavigation

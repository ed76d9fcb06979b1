package com.example.ui.dashboard

import com.example.network.UserDto

/**
 * The name shown for a member; one who has left the group is marked so. Callable as
 * user.displayUsername() and as displayUsername(user).
 */
val displayUsername: UserDto.() -> String = { if (is_deleted) "$username (left)" else username }

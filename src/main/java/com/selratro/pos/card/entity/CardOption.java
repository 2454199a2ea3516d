package com.selratro.pos.card.entity;

/**
 * Options of a card interface; no implementation sets any.
 */
public class CardOption {
}

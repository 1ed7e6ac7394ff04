-- The packaged stories. The database asset is made from schema.sql and this file (see README).
PRAGMA user_version = 1;

INSERT INTO config (_id, content_version, last_update_check) VALUES (1, 1, NULL);

INSERT INTO phoney_characters (phoney_character_id, initial_conversation_id, initial_profile_pic_filename, sku, game_state, content_asset_path, content_url, name, status, profile_pic, bio, md5, language) VALUES
('1', 'c1', 'emma.jpg', 'story_emma', 'UNLOCKED', 'emma', NULL, 'Emma', 'Online', 'emma.jpg', 'Emma loves the sea and long talks.', NULL, 'en'),
('2', 'c1', 'lena.jpg', 'story_lena', 'CAN_TRIAL', 'lena', NULL, 'Lena', 'Online', 'lena.jpg', 'Lena has a secret. Try her story for free.', NULL, 'en'),
('3', 'c1', 'mia.jpg', 'story_mia', 'LOCKED', 'mia', NULL, 'Mia', 'Away', 'mia.jpg', 'Mia is waiting for you to buy her story.', NULL, 'en'),
('4', 'c1', 'zoe.jpg', 'story_zoe', 'HIDDEN', 'zoe', NULL, 'Zoe', 'Hidden', 'zoe.jpg', 'Zoe is not out yet.', NULL, 'en'),
('5', 'c1', 'emma.jpg', 'story_emma', 'UNLOCKED', 'emma', NULL, 'Emma', 'Online', 'emma.jpg', 'Emma liebt das Meer.', NULL, 'de');

INSERT INTO conversations (phoney_character_id, conversation_id, initial_interaction_id, next_conversation_id, xp_requirement, unlock_after) VALUES
('1', 'c1', 'e1', 'c2', 0, NULL),
('1', 'c2', 'e17', NULL, 0, NULL),
('2', 'c1', 'l1', 'c2', 0, NULL),
('2', 'c2', 'l4', NULL, 0, NULL),
('3', 'c1', 'm1', NULL, 0, NULL),
('4', 'c1', 'z1', NULL, 0, NULL),
('5', 'c1', 'd1', NULL, 0, NULL);

INSERT INTO interactions (phoney_character_id, conversation_id, interaction_id, sender, content, content_type, xp_gain, npc_interaction_type, trigger_offset, trigger_range, next_interaction_id, multiple, summary) VALUES
('1', 'c1', 'e1', 'NPC', 'Hi [playername]! I''m Emma.', 'TEXT', 0, 'MESSAGE', NULL, NULL, 'e2', 0, NULL),
('1', 'c1', 'e2', 'NPC', '{"type":"integer","name":"score","value":1}', NULL, 0, 'SET_VARIABLE', NULL, NULL, 'e3', 0, NULL),
('1', 'c1', 'e3', 'NPC', '{"type":"bool","name":"met_before","value":false}', NULL, 0, 'SET_VARIABLE', NULL, NULL, 'e4', 0, NULL),
('1', 'c1', 'e4', 'NPC', 'pictures/beach.jpg', 'IMAGE', 0, 'MESSAGE', '00:00:10', NULL, 'e5', 0, NULL),
('1', 'c1', 'e5', 'PLAYER', 'p1, p2', 'IDS', 0, NULL, NULL, NULL, NULL, 0, NULL),
('1', 'c1', 'p1', 'PLAYER', 'I love the beach, says [playername]', 'TEXT', 1, NULL, NULL, NULL, 'e6', 1, NULL),
('1', 'c1', 'p2', 'PLAYER', 'Where was that taken?', 'TEXT', 1, NULL, NULL, NULL, 'e6', 0, 'Ask where'),
('1', 'c1', 'e6', 'NPC', '{"name":"score","value":2}', NULL, 0, 'INCREMENT_INTEGER', NULL, NULL, 'e7', 0, NULL),
('1', 'c1', 'e7', 'NPC', '{"name":"met_before","trueInteractionId":"e8","falseInteractionId":"e9"}', NULL, 0, 'IF_BOOL', NULL, NULL, NULL, 0, NULL),
('1', 'c1', 'e8', 'NPC', 'Good to see you again.', 'TEXT', 0, 'MESSAGE', NULL, NULL, 'e10', 0, NULL),
('1', 'c1', 'e9', 'NPC', 'audio/hello.mp3', 'AUDIO', 0, 'MESSAGE', NULL, NULL, 'e10', 0, NULL),
('1', 'c1', 'e10', 'NPC', '{"predicate":"score >= 3","trueInteractionId":"e11","falseInteractionId":"e12"}', NULL, 0, 'BRANCH_ON_INTEGER', NULL, NULL, NULL, 0, NULL),
('1', 'c1', 'e11', 'NPC', 'Emma B.', NULL, 0, 'UPDATE_NAME', NULL, NULL, 'e13', 0, NULL),
('1', 'c1', 'e12', 'NPC', 'Hmm.', 'TEXT', 0, 'MESSAGE', NULL, NULL, 'e13', 0, NULL),
('1', 'c1', 'e13', 'NPC', 'emma_beach.jpg', NULL, 0, 'UPDATE_PROFILE_PIC', NULL, NULL, 'e14', 0, NULL),
('1', 'c1', 'e14', 'NPC', 'At the beach', NULL, 0, 'UPDATE_STATUS', NULL, NULL, 'e15', 0, NULL),
('1', 'c1', 'e15', 'NPC', 'videos/waves.mp4', 'VIDEO', 0, 'MESSAGE', '00:01:00', NULL, 'e16', 0, NULL),
('1', 'c1', 'e16', 'PLAYER', 'p3', 'IDS', 0, NULL, NULL, NULL, NULL, 0, NULL),
('1', 'c1', 'p3', 'PLAYER', 'My score is ${score}', 'TEXT', 1, NULL, NULL, NULL, 'e17', 0, NULL),
('1', 'c2', 'e17', 'NPC', 'See you tonight, [playername]. Your score is ${score}.', 'TEXT', 0, 'MESSAGE', NULL, '20-22', NULL, 0, NULL),
('2', 'c1', 'l1', 'NPC', 'Hey, I''m Lena. This is where the trial starts.', 'TEXT', 0, 'MESSAGE', NULL, NULL, 'l2', 0, NULL),
('2', 'c1', 'l2', 'PLAYER', 'lp1, lp2', 'IDS', 0, NULL, NULL, NULL, NULL, 0, NULL),
('2', 'c1', 'lp1', 'PLAYER', 'Hi Lena', 'TEXT', 1, NULL, NULL, NULL, 'l3', 0, NULL),
('2', 'c1', 'lp2', 'PLAYER', 'Who are you?', 'TEXT', 1, NULL, NULL, NULL, 'l3', 0, 'Ask who she is'),
('2', 'c1', 'l3', 'NPC', 'The rest of my story is for those who buy it.', 'TEXT', 0, 'MESSAGE', NULL, NULL, 'l4', 0, NULL),
('2', 'c2', 'l4', 'NPC', 'Now you know my secret.', 'TEXT', 0, 'MESSAGE', NULL, NULL, NULL, 0, NULL),
('3', 'c1', 'm1', 'NPC', 'Hi, I''m Mia.', 'TEXT', 0, 'MESSAGE', NULL, NULL, NULL, 0, NULL),
('4', 'c1', 'z1', 'NPC', 'Hi, I''m Zoe.', 'TEXT', 0, 'MESSAGE', NULL, NULL, NULL, 0, NULL),
('5', 'c1', 'd1', 'NPC', 'Hallo [playername]! Ich bin Emma.', 'TEXT', 0, 'MESSAGE', NULL, NULL, NULL, 0, NULL);
